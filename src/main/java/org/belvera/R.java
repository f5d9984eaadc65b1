package org.belvera;

/** Auto-generated file. Do not modify */
public final class R {
    public static final class string {
        public static final int cr_btn_cancel = 0x7f070000;
        public static final int cr_btn_nostart = 0x7f070001;
        public static final int cr_btn_start = 0x7f070002;
        public static final int cr_btn_upload = 0x7f070003;
        public static final int cr_title = 0x7f070004;
        public static final int cr_upload_description = 0x7f070005;
        public static final int cr_upload_error = 0x7f070006;
        public static final int cr_upload_ok = 0x7f070007;
        public static final int cr_upload_progress = 0x7f070008;
        public static final int crash_button_hide = 0x7f070009;
    }
}
