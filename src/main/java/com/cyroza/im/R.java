package com.cyroza.im;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820705;
        public static final int library_android_database_sqlcipher_author = 2131821122;
        public static final int library_android_database_sqlcipher_authorWebsite = 2131821123;
        public static final int library_android_database_sqlcipher_isOpenSource = 2131821124;
        public static final int library_android_database_sqlcipher_libraryDescription = 2131821125;
        public static final int library_android_database_sqlcipher_libraryName = 2131821126;
        public static final int library_android_database_sqlcipher_libraryVersion = 2131821127;
        public static final int library_android_database_sqlcipher_libraryWebsite = 2131821128;
        public static final int library_android_database_sqlcipher_licenseLink = 2131821129;
        public static final int library_android_database_sqlcipher_repositoryLink = 2131821130;

        private string() {
        }
    }
}
