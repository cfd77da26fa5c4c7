package com.mk.photo;

public final class R {
    public static final class anim {
        public static final int spinner=0x7f040000;
    }
    public static final class attr {
        public static final int contentTopClearance=0x7f010001;
        public static final int internalPadding=0x7f010000;
    }
    public static final class color {
        public static final int main_bg_color=0x7f060001;
        public static final int transparent=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int capture=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int photo_btn_bg_blue_normal=0x7f020002;
        public static final int photo_btn_bg_blue_press=0x7f020003;
        public static final int photo_btn_blue_bg=0x7f020004;
        public static final int photo_home_notify_img=0x7f020005;
        public static final int photo_home_notify_step_des_bg=0x7f020006;
        public static final int photo_home_notify_strp_bg=0x7f020007;
        public static final int photo_launch_img=0x7f020008;
        public static final int photo_list_default_loading=0x7f020009;
        public static final int photo_menu_back_btn_normal=0x7f02000a;
        public static final int photo_menu_back_btn_press=0x7f02000b;
        public static final int photo_menu_btn_back_bg=0x7f02000c;
        public static final int photo_notify_img=0x7f02000d;
        public static final int progress_hud_bg=0x7f02000e;
        public static final int scan_line=0x7f02000f;
        public static final int scan_mask=0x7f020010;
        public static final int spinner_0=0x7f020011;
        public static final int spinner_1=0x7f020012;
        public static final int spinner_10=0x7f020013;
        public static final int spinner_11=0x7f020014;
        public static final int spinner_2=0x7f020015;
        public static final int spinner_3=0x7f020016;
        public static final int spinner_4=0x7f020017;
        public static final int spinner_5=0x7f020018;
        public static final int spinner_6=0x7f020019;
        public static final int spinner_7=0x7f02001a;
        public static final int spinner_8=0x7f02001b;
        public static final int spinner_9=0x7f02001c;
    }
    public static final class id {
        public static final int asset_grid=0x7f08000c;
        public static final int auto_focus=0x7f080000;
        public static final int back_btn=0x7f080009;
        public static final int bottom_mask=0x7f080012;
        public static final int capture_containter=0x7f08000d;
        public static final int capture_crop_layout=0x7f080010;
        public static final int capture_preview=0x7f08000e;
        public static final int capture_scan_line=0x7f080011;
        public static final int decode=0x7f080001;
        public static final int decode_failed=0x7f080002;
        public static final int decode_succeeded=0x7f080003;
        public static final int header_text=0x7f08001a;
        public static final int help_web=0x7f080006;
        public static final int image=0x7f080015;
        public static final int img=0x7f08001b;
        public static final int item_r=0x7f08000b;
        public static final int left_mask=0x7f080013;
        public static final int loading=0x7f080016;
        public static final int message=0x7f08001d;
        public static final int notify_wifi=0x7f080019;
        public static final int quit=0x7f080005;
        public static final int restart_preview=0x7f080004;
        public static final int right_mask=0x7f080014;
        public static final int scan_btn=0x7f080018;
        public static final int spinnerImageView=0x7f08001c;
        public static final int title=0x7f08000a;
        public static final int top_layout=0x7f080017;
        public static final int top_mask=0x7f08000f;
        public static final int top_title_layout=0x7f080008;
        public static final int viewpage=0x7f080007;
    }
    public static final class layout {
        public static final int activity_help_layout=0x7f030000;
        public static final int activity_launch=0x7f030001;
        public static final int activity_photo_browser_layout=0x7f030002;
        public static final int activity_photo_list_layout=0x7f030003;
        public static final int activity_qr_scan=0x7f030004;
        public static final int item_pager_image=0x7f030005;
        public static final int photo_action_bar_title_layout=0x7f030006;
        public static final int photo_home_layout=0x7f030007;
        public static final int photo_list_collection_header_item_layout=0x7f030008;
        public static final int photo_list_collection_item_layout=0x7f030009;
        public static final int progress_hud=0x7f03000a;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int action_settings=0x7f090002;
        public static final int app_name=0x7f090000;
        public static final int hello_world=0x7f090001;
        public static final int home_notifiy_step_1=0x7f090006;
        public static final int home_notifiy_step_1_des=0x7f090007;
        public static final int home_notifiy_step_2=0x7f090008;
        public static final int home_notifiy_step_2_des=0x7f090009;
        public static final int home_notifiy_title=0x7f090005;
        public static final int scan_btn_str=0x7f090004;
        public static final int scan_tips=0x7f090003;
    }
    public static final class style {
        public static final int CustomActionBarTheme=0x7f0a0000;
        public static final int CustomBlackBgTheme=0x7f0a0001;
        public static final int MyActionBar=0x7f0a0002;
        public static final int MyActionBarTitleText=0x7f0a0003;
        public static final int ProgressHUD=0x7f0a0004;
    }
    public static final class styleable {
        /** Attributes that can be used with a CollectionView. */
        public static final int[] CollectionView={
            0x7f010000, 0x7f010001
        };
        /** Offset of {@link com.mk.photo.R.attr#contentTopClearance} in the {@link #CollectionView} array. */
        public static final int CollectionView_contentTopClearance=1;
        /** Offset of {@link com.mk.photo.R.attr#internalPadding} in the {@link #CollectionView} array. */
        public static final int CollectionView_internalPadding=0;
    }
}
