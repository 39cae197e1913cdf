/* native-lib: TencentWrapper only loads this library; it exports nothing. */
