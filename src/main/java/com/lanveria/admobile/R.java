package com.lanveria.admobile;

public final class R {
    
	private R() {
	}

	public static final class dimen {
        private dimen(){}
        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
    }

    public static final class drawable {
        private drawable(){}
        public static int com_facebook_close = 0x7f080064;
        public static int ic_launcher = 0x7f08008d;
    }

    public static final class id {
        private id(){}
        public static int com_facebook_login_activity_progress_bar = 0x7f090069;
    }

    public static final class layout {
        private layout(){}
        public static int activity_main = 0x7f0c001c;
        public static int com_facebook_login_activity_layout = 0x7f0c0022;
    }

    public static final class string {
        private string(){}
        public static int action_settings = 0x7f0f0029;
        public static int app_name = 0x7f0f0031;
        public static int com_facebook_choose_friends = 0x7f0f0033;
        public static int com_facebook_dialogloginactivity_ok_button = 0x7f0f0035;
        public static int com_facebook_internet_permission_error_message = 0x7f0f0037;
        public static int com_facebook_internet_permission_error_title = 0x7f0f0038;
        public static int com_facebook_loading = 0x7f0f003b;
        public static int com_facebook_loginview_cancel_action = 0x7f0f003c;
        public static int com_facebook_loginview_log_in_button = 0x7f0f003d;
        public static int com_facebook_loginview_log_out_action = 0x7f0f0040;
        public static int com_facebook_loginview_log_out_button = 0x7f0f0041;
        public static int com_facebook_loginview_logged_in_as = 0x7f0f0042;
        public static int com_facebook_loginview_logged_in_using_facebook = 0x7f0f0043;
        public static int com_facebook_logo_content_description = 0x7f0f0044;
        public static int com_facebook_nearby = 0x7f0f0045;
        public static int com_facebook_picker_done_button_text = 0x7f0f0046;
        public static int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f0f0047;
        public static int com_facebook_placepicker_subtitle_format = 0x7f0f0048;
        public static int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f0f0049;
        public static int com_facebook_requesterror_password_changed = 0x7f0f004a;
        public static int com_facebook_requesterror_permissions = 0x7f0f004b;
        public static int com_facebook_requesterror_reconnect = 0x7f0f004c;
        public static int com_facebook_requesterror_relogin = 0x7f0f004d;
        public static int com_facebook_requesterror_web_login = 0x7f0f004e;
        public static int com_facebook_usersettingsfragment_log_in_button = 0x7f0f0057;
        public static int com_facebook_usersettingsfragment_logged_in = 0x7f0f0058;
        public static int com_facebook_usersettingsfragment_not_logged_in = 0x7f0f0059;
        public static int hello_world = 0x7f0f007f;
    }

    public static final class style {
        private style(){}
        public static int AppTheme = 0x7f100005;
    }
}
