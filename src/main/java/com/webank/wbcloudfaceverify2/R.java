package com.webank.wbcloudfaceverify2;

/**
 * 本类描述：与app module下的R.class名字相同，其中的资源引用都指向SDK的资源
 */
public final class R {
    public static final class mipmap{
        public static int wbcf_face_detect_0=com.branerio.sdk.facesign.R.mipmap.wbcf_face_detect_0;
        public static int wbcf_face_detect_1=com.branerio.sdk.facesign.R.mipmap.wbcf_face_detect_1;
        public static int wbcf_face_detect_2=com.branerio.sdk.facesign.R.mipmap.wbcf_face_detect_2;
        public static int wbcf_face_detect_3=com.branerio.sdk.facesign.R.mipmap.wbcf_face_detect_3;
        public static int wbcf_face_detect_4=com.branerio.sdk.facesign.R.mipmap.wbcf_face_detect_4;

        public static int wbcf_eye_detect_0000=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0000;
        public static int wbcf_eye_detect_0001=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0001;
        public static int wbcf_eye_detect_0002=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0002;
        public static int wbcf_eye_detect_0003=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0003;
        public static int wbcf_eye_detect_0004=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0004;
        public static int wbcf_eye_detect_0005=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0005;
        public static int wbcf_eye_detect_0006=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0006;
        public static int wbcf_eye_detect_0007=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0007;
        public static int wbcf_eye_detect_0008=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0008;
        public static int wbcf_eye_detect_0009=com.branerio.sdk.facesign.R.mipmap.wbcf_eye_detect_0009;

        public static int wbcf_face_outline_white=com.branerio.sdk.facesign.R.mipmap.wbcf_face_outline_white;
        public static int wbcf_face_outline_bg_black=com.branerio.sdk.facesign.R.mipmap.wbcf_face_outline_bg_black;
        public static int wbcf_face_outline_bg_white=com.branerio.sdk.facesign.R.mipmap.wbcf_face_outline_bg_white;
        public static int wbcf_shelter_white=com.branerio.sdk.facesign.R.mipmap.wbcf_shelter_white;
        public static int wbcf_back_ic=com.branerio.sdk.facesign.R.mipmap.wbcf_back_ic;
        public static int wbcf_back_ic_white=com.branerio.sdk.facesign.R.mipmap.wbcf_back_ic_white;
        public static int wbcf_light_white=com.branerio.sdk.facesign.R.mipmap.wbcf_light_white;
        public static int wbcf_face_logo_loading=com.branerio.sdk.facesign.R.mipmap.wbcf_face_logo_loading;
        public static int wbcf_reading_num_0000=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0000;
        public static int wbcf_reading_num_0001=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0001;
        public static int wbcf_reading_num_0002=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0002;
        public static int wbcf_reading_num_0003=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0003;
        public static int wbcf_reading_num_0004=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0004;
        public static int wbcf_reading_num_0005=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0005;
        public static int wbcf_reading_num_0006=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0006;
        public static int wbcf_reading_num_0007=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0007;
        public static int wbcf_reading_num_0008=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0008;
        public static int wbcf_reading_num_0000_white=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0000_white;
        public static int wbcf_reading_num_0001_white=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0001_white;
        public static int wbcf_reading_num_0002_white=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0002_white;
        public static int wbcf_reading_num_0003_white=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0003_white;
        public static int wbcf_reading_num_0004_white=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0004_white;
        public static int wbcf_reading_num_0005_white=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0005_white;
        public static int wbcf_reading_num_0006_white=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0006_white;
        public static int wbcf_reading_num_0007_white=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0007_white;
        public static int wbcf_reading_num_0008_white=com.branerio.sdk.facesign.R.mipmap.wbcf_reading_num_0008_white;
        public static int wbcf_dot_white=com.branerio.sdk.facesign.R.mipmap.wbcf_dot_white;
        public static int wbcf_ready_read_white=com.branerio.sdk.facesign.R.mipmap.wbcf_ready_read_white;

        public static int wbcf_upload_face=com.branerio.sdk.facesign.R.mipmap.wbcf_upload_face;
        public static int wbcf_upload_line=com.branerio.sdk.facesign.R.mipmap.wbcf_upload_line;
        public static int wbcf_upload_success=com.branerio.sdk.facesign.R.mipmap.wbcf_upload_success;
        public static int wbcf_upload_failed=com.branerio.sdk.facesign.R.mipmap.wbcf_upload_failed;

        public static int wbcf_upload_face_white=com.branerio.sdk.facesign.R.mipmap.wbcf_upload_face_white;
        public static int wbcf_upload_line_white=com.branerio.sdk.facesign.R.mipmap.wbcf_upload_line_white;
        public static int wbcf_upload_success_white=com.branerio.sdk.facesign.R.mipmap.wbcf_upload_success_white;
        public static int wbcf_upload_failed_white=com.branerio.sdk.facesign.R.mipmap.wbcf_upload_failed_white;

        public static int wbcf_blue_ready_read=com.branerio.sdk.facesign.R.mipmap.wbcf_blue_ready_read;
        public static int wbcf_blue_ready_read_white=com.branerio.sdk.facesign.R.mipmap.wbcf_blue_ready_read_white;
        public static int wbcf_ready_read_grey=com.branerio.sdk.facesign.R.mipmap.wbcf_ready_read_grey;
        public static int wbcf_light=com.branerio.sdk.facesign.R.mipmap.wbcf_light;
        public static int wbcf_shelter=com.branerio.sdk.facesign.R.mipmap.wbcf_shelter;
        public static int wbcf_num0=com.branerio.sdk.facesign.R.mipmap.wbcf_num0;
        public static int wbcf_num1=com.branerio.sdk.facesign.R.mipmap.wbcf_num1;
        public static int wbcf_num2=com.branerio.sdk.facesign.R.mipmap.wbcf_num2;
        public static int wbcf_num3=com.branerio.sdk.facesign.R.mipmap.wbcf_num3;
        public static int wbcf_num4=com.branerio.sdk.facesign.R.mipmap.wbcf_num4;
        public static int wbcf_num5=com.branerio.sdk.facesign.R.mipmap.wbcf_num5;
        public static int wbcf_num6=com.branerio.sdk.facesign.R.mipmap.wbcf_num6;
        public static int wbcf_num7=com.branerio.sdk.facesign.R.mipmap.wbcf_num7;
        public static int wbcf_num8=com.branerio.sdk.facesign.R.mipmap.wbcf_num8;
        public static int wbcf_num9=com.branerio.sdk.facesign.R.mipmap.wbcf_num9;
        public static int wbcf_dot=com.branerio.sdk.facesign.R.mipmap.wbcf_dot;
        public static int wbcf_num0_white=com.branerio.sdk.facesign.R.mipmap.wbcf_num0_white;
        public static int wbcf_num1_white=com.branerio.sdk.facesign.R.mipmap.wbcf_num1_white;
        public static int wbcf_num2_white=com.branerio.sdk.facesign.R.mipmap.wbcf_num2_white;
        public static int wbcf_num3_white=com.branerio.sdk.facesign.R.mipmap.wbcf_num3_white;
        public static int wbcf_num4_white=com.branerio.sdk.facesign.R.mipmap.wbcf_num4_white;
        public static int wbcf_num5_white=com.branerio.sdk.facesign.R.mipmap.wbcf_num5_white;
        public static int wbcf_num6_white=com.branerio.sdk.facesign.R.mipmap.wbcf_num6_white;
        public static int wbcf_num7_white=com.branerio.sdk.facesign.R.mipmap.wbcf_num7_white;
        public static int wbcf_num8_white=com.branerio.sdk.facesign.R.mipmap.wbcf_num8_white;
        public static int wbcf_num9_white = com.branerio.sdk.facesign.R.mipmap.wbcf_num9_white;

    }

    public static final class drawable{
        public static int wbcf_face_detect_gif=com.branerio.sdk.facesign.R.drawable.wbcf_face_detect_gif;
        public static int wbcf_face_words_bg=com.branerio.sdk.facesign.R.drawable.wbcf_face_words_bg;
        public static int wbcf_face_words_bg_white=com.branerio.sdk.facesign.R.drawable.wbcf_face_words_bg_white;
        public static int wbcf_round_corner_bg=com.branerio.sdk.facesign.R.drawable.wbcf_round_corner_bg;

        public static int wbcf_round_corner_bg_white=com.branerio.sdk.facesign.R.drawable.wbcf_round_corner_bg_white;
        public static int wbcf_round_corner_bg_cancel=com.branerio.sdk.facesign.R.drawable.wbcf_round_corner_bg_cancel;
        public static int wbcf_eye_detect_gif=com.branerio.sdk.facesign.R.drawable.wbcf_eye_detect_gif;
        public static int wbcf_button_bg=com.branerio.sdk.facesign.R.drawable.wbcf_button_bg;
        public static int wbcf_round_corner_bg_press=com.branerio.sdk.facesign.R.drawable.wbcf_round_corner_bg_press;
        public static int wbcf_round_corner_bg_cancel_white=com.branerio.sdk.facesign.R.drawable.wbcf_round_corner_bg_cancel_white;
        public static int wbcf_button_bg_white=com.branerio.sdk.facesign.R.drawable.wbcf_button_bg_white;

        public static int wbcf_button_bg_cancle_white=com.branerio.sdk.facesign.R.drawable.wbcf_button_bg_cancle_white;
        public static int wbcf_reading_num_gif_white=com.branerio.sdk.facesign.R.drawable.wbcf_reading_num_gif_white;
        public static int wbcf_dot_bg=com.branerio.sdk.facesign.R.drawable.wbcf_dot_bg;
        public static int wbcf_arc_progress_bg=com.branerio.sdk.facesign.R.drawable.wbcf_arc_progress_bg;
        public static int wbcf_button_bg_cancle=com.branerio.sdk.facesign.R.drawable.wbcf_button_bg_cancle;
        public static int wbcf_reading_num_gif=com.branerio.sdk.facesign.R.drawable.wbcf_reading_num_gif;

    }

    public static final class color{
        public static int wbcf_white=com.branerio.sdk.facesign.R.color.wbcf_white;
        public static int wbcf_grey_bg=com.branerio.sdk.facesign.R.color.wbcf_grey_bg;
        public static int wbcf_red=com.branerio.sdk.facesign.R.color.wbcf_red;
        public static int wbcf_black_text=com.branerio.sdk.facesign.R.color.wbcf_black_text;
        public static int wbcf_grey_text = com.branerio.sdk.facesign.R.color.wbcf_grey_text;
        public static int wbcf_tips_color_white=com.branerio.sdk.facesign.R.color.wbcf_tips_color_white;
        public static int wbcf_grey_bg_white=com.branerio.sdk.facesign.R.color.wbcf_grey_bg_white;
        public static int wbcf_line_color=com.branerio.sdk.facesign.R.color.wbcf_line_color;
        public static int wbcf_button_color_press=com.branerio.sdk.facesign.R.color.wbcf_button_color_press;
        public static int wbcf_sdk_base_blue_white=com.branerio.sdk.facesign.R.color.wbcf_sdk_base_blue_white;
        public static int wbcf_result_text=com.branerio.sdk.facesign.R.color.wbcf_result_text;

        public static int wbcf_gray_gap = com.branerio.sdk.facesign.R.color.wbcf_gray_gap;
        public static int wbcf_sdk_base_blue = com.branerio.sdk.facesign.R.color.wbcf_sdk_base_blue;
        public static int wbcf_sdk_verify_bg=com.branerio.sdk.facesign.R.color.wbcf_sdk_verify_bg;
        public static int wbcf_sdk_guide_bg = com.branerio.sdk.facesign.R.color.wbcf_sdk_guide_bg;
        public static int wbcf_translucent_background = com.branerio.sdk.facesign.R.color.wbcf_translucent_background;
        public static int wbcf_dlg_no_btn_text = com.branerio.sdk.facesign.R.color.wbcf_dlg_no_btn_text;
        public static int wbcf_dlg_text = com.branerio.sdk.facesign.R.color.wbcf_dlg_text;
        public static int wbcf_upload_bg = com.branerio.sdk.facesign.R.color.wbcf_upload_bg;
        public static int wbcf_loading_dot = com.branerio.sdk.facesign.R.color.wbcf_loading_dot;
    }

    public static final class id{
        public static int id_detection_preview = com.branerio.sdk.facesign.R.id.id_detection_preview;
        public static int face_command = com.branerio.sdk.facesign.R.id.face_command;
        public static int fail_info = com.branerio.sdk.facesign.R.id.fail_info;
        public static int complete_button = com.branerio.sdk.facesign.R.id.complete_button;
        public static int retry_button = com.branerio.sdk.facesign.R.id.retry_button;
        public static int id_card_frame_background = com.branerio.sdk.facesign.R.id.id_card_frame_background;
        public static int wbcf_contain = com.branerio.sdk.facesign.R.id.wbcf_contain;
        public static int faceStar0 = com.branerio.sdk.facesign.R.id.faceStar0;
        public static int faceWord0 = com.branerio.sdk.facesign.R.id.faceWord0;
        public static int faceStar1 = com.branerio.sdk.facesign.R.id.faceStar1;
        public static int faceWord1 = com.branerio.sdk.facesign.R.id.faceWord1;
        public static int faceStar2 = com.branerio.sdk.facesign.R.id.faceStar2;
        public static int faceWord2 = com.branerio.sdk.facesign.R.id.faceWord2;
        public static int faceStar3 = com.branerio.sdk.facesign.R.id.faceStar3;
        public static int faceWord3 = com.branerio.sdk.facesign.R.id.faceWord3;
        public static int lightIcon = com.branerio.sdk.facesign.R.id.lightIcon;
        public static int background_main = com.branerio.sdk.facesign.R.id.background_main;
        public static int previewLayout = com.branerio.sdk.facesign.R.id.previewLayout;
        public static int read_tips = com.branerio.sdk.facesign.R.id.read_tips;
        public static int bottom_tip = com.branerio.sdk.facesign.R.id.bottom_tip;
        public static int loadingLogoIv = com.branerio.sdk.facesign.R.id.loadingLogoIv;

        public static int id_card_frame_iv = com.branerio.sdk.facesign.R.id.id_card_frame_iv;
        public static int verify_result_sucess = com.branerio.sdk.facesign.R.id.verify_result_sucess;
        public static int verify_result_fail = com.branerio.sdk.facesign.R.id.verify_result_fail;
        public static int reasonLl = com.branerio.sdk.facesign.R.id.reasonLl;
        public static int reason = com.branerio.sdk.facesign.R.id.reason;
        public static int reason2 = com.branerio.sdk.facesign.R.id.reason2;
        public static int reason3 = com.branerio.sdk.facesign.R.id.reason3;

        public static int face_upload_title = com.branerio.sdk.facesign.R.id.face_upload_title;
        public static int uploadPb = com.branerio.sdk.facesign.R.id.uploadPb;
        public static int face_verify_gif = com.branerio.sdk.facesign.R.id.face_verify_gif;
        public static int fragment_container = com.branerio.sdk.facesign.R.id.fragment_container;
        public static int cloud_face_verify_ll = com.branerio.sdk.facesign.R.id.cloud_face_verify_ll;
        public static int exit_button = com.branerio.sdk.facesign.R.id.exit_button;
        public static int title_bar_rl = com.branerio.sdk.facesign.R.id.title_bar_rl;
        public static int upload_rl = com.branerio.sdk.facesign.R.id.upload_rl;
        public static int result_Ll = com.branerio.sdk.facesign.R.id.result_Ll;
        public static int wbcf_title_bar = com.branerio.sdk.facesign.R.id.wbcf_title_bar;
        public static int face_record_tip = com.branerio.sdk.facesign.R.id.face_record_tip;
        public static int dotV0 = com.branerio.sdk.facesign.R.id.dotV0;
        public static int dotV1 = com.branerio.sdk.facesign.R.id.dotV1;
        public static int dotV2 = com.branerio.sdk.facesign.R.id.dotV2;
        public static int dotV3 = com.branerio.sdk.facesign.R.id.dotV3;
        public static int reading_gif = com.branerio.sdk.facesign.R.id.reading_gif;
        public static int ready_text = com.branerio.sdk.facesign.R.id.ready_text;
        public static int ready_text_changed = com.branerio.sdk.facesign.R.id.ready_text_changed;
        public static int wbcf_statusbar_view = com.branerio.sdk.facesign.R.id.wbcf_statusbar_view;
        public static int wbcf_translucent_view = com.branerio.sdk.facesign.R.id.wbcf_translucent_view;
        public static int wbcf_root_view = com.branerio.sdk.facesign.R.id.wbcf_root_view;
        public static int bar_title = com.branerio.sdk.facesign.R.id.bar_title;
        public static int left_image = com.branerio.sdk.facesign.R.id.left_image;
        public static int left_text = com.branerio.sdk.facesign.R.id.left_text;
        public static int left_button = com.branerio.sdk.facesign.R.id.left_button;
        public static int shelter = com.branerio.sdk.facesign.R.id.shelter;
        public static int right_image = com.branerio.sdk.facesign.R.id.right_image;
        public static int right_text = com.branerio.sdk.facesign.R.id.right_text;
        public static int right_button = com.branerio.sdk.facesign.R.id.right_button;
        public static int wbcf_num_rl0 = com.branerio.sdk.facesign.R.id.wbcf_num_rl0;
        public static int wbcf_num_rl1 = com.branerio.sdk.facesign.R.id.wbcf_num_rl1;
        public static int wbcf_num_rl2 = com.branerio.sdk.facesign.R.id.wbcf_num_rl2;
        public static int wbcf_num_rl3 = com.branerio.sdk.facesign.R.id.wbcf_num_rl3;
        public static int wbcf_dialog_title = com.branerio.sdk.facesign.R.id.wbcf_dialog_title;
        public static int wbcf_dialog_tip = com.branerio.sdk.facesign.R.id.wbcf_dialog_tip;
        public static int tip_type = com.branerio.sdk.facesign.R.id.tip_type;

        public static int wbcf_button_yes = com.branerio.sdk.facesign.R.id.wbcf_button_yes;
        public static int wbcf_button_no = com.branerio.sdk.facesign.R.id.wbcf_button_no;
        public static int ivReadingWord = com.branerio.sdk.facesign.R.id.ivReadingWord;
        public static int unReadWord = com.branerio.sdk.facesign.R.id.unReadWord;
        public static int uploadFace = com.branerio.sdk.facesign.R.id.uploadFace;
        public static int uploadLine = com.branerio.sdk.facesign.R.id.uploadLine;
    }

    public static final class animator {
        public static int wbcf_big_text_fadein_animator=com.branerio.sdk.facesign.R.animator.wbcf_big_text_fadein_animator;
        public static int wbcf_big_text_fadeout_animator=com.branerio.sdk.facesign.R.animator.wbcf_big_text_fadeout_animator;
        public static int wbcf_big_text_stay_animator=com.branerio.sdk.facesign.R.animator.wbcf_big_text_stay_animator;
        public static int wbcf_small_text_fadein_animator=com.branerio.sdk.facesign.R.animator.wbcf_small_text_fadein_animator;
        public static int wbcf_small_text_fadeout_animator=com.branerio.sdk.facesign.R.animator.wbcf_small_text_fadeout_animator;
        public static int wbcf_bg_fadein_animator=com.branerio.sdk.facesign.R.animator.wbcf_bg_fadein_animator;
        public static int wbcf_bg_fadeout_animator=com.branerio.sdk.facesign.R.animator.wbcf_bg_fadeout_animator;
    }

    public static final class integer {
        public static int wbcf_fade_duration = com.branerio.sdk.facesign.R.integer.wbcf_fade_duration;
        public static int wbcf_stay_duration = com.branerio.sdk.facesign.R.integer.wbcf_stay_duration;
    }

    public static final class layout {
        public static int wbcf_base_fragment_layout= com.branerio.sdk.facesign.R.layout.wbcf_base_fragment_layout;
        public static int wbcf_face_verify_layout= com.branerio.sdk.facesign.R.layout.wbcf_face_verify_layout;
        public static int wbcf_verify_result_layout= com.branerio.sdk.facesign.R.layout.wbcf_verify_result_layout;
        public static int wbcf_title_bar_layout= com.branerio.sdk.facesign.R.layout.wbcf_title_bar_layout;
        public static int wbcf_dlg_logo_progress= com.branerio.sdk.facesign.R.layout.wbcf_dlg_logo_progress;
        public static int wbcf_face_record_layout= com.branerio.sdk.facesign.R.layout.wbcf_face_record_layout;
        public static int wbcf_dialog_layout= com.branerio.sdk.facesign.R.layout.wbcf_dialog_layout;
        public static int wbcf_video_upload_layout= com.branerio.sdk.facesign.R.layout.wbcf_video_upload_layout;
    }

    public static final class raw{
        public static int wbcf_blinking= com.branerio.sdk.facesign.R.raw.wbcf_blinking;
        public static int wbcf_keep_light= com.branerio.sdk.facesign.R.raw.wbcf_keep_light;
        public static int wbcf_in_mos= com.branerio.sdk.facesign.R.raw.wbcf_in_mos;
        public static int wbcf_keep_face_in= com.branerio.sdk.facesign.R.raw.wbcf_keep_face_in;
        public static int wbcf_near_phone= com.branerio.sdk.facesign.R.raw.wbcf_near_phone;
        public static int wbcf_read_loudly= com.branerio.sdk.facesign.R.raw.wbcf_read_loudly;
        public static int wbcf_shake_head= com.branerio.sdk.facesign.R.raw.wbcf_shake_head;
        public static int wbcf_open_mouth= com.branerio.sdk.facesign.R.raw.wbcf_open_mouth;

        public static int wbcf_good= com.branerio.sdk.facesign.R.raw.wbcf_good;
    }

    public static final class string{

        public static int app_name = com.branerio.sdk.facesign.R.string.app_name;
        public static int wbcf_app_name= com.branerio.sdk.facesign.R.string.wbcf_app_name;
        public static int wbcf_sure= com.branerio.sdk.facesign.R.string.wbcf_sure;
        public static int wbcf_cancle= com.branerio.sdk.facesign.R.string.wbcf_cancle;
        public static int wbcf_tips= com.branerio.sdk.facesign.R.string.wbcf_tips;

        public static int wbcf_network_error= com.branerio.sdk.facesign.R.string.wbcf_network_error;
        public static int wbcf_network_not_surport= com.branerio.sdk.facesign.R.string.wbcf_network_not_surport;
        public static int wbcf_reconncet_camera_failed= com.branerio.sdk.facesign.R.string.wbcf_reconncet_camera_failed;
        public static int wbcf_network_fail= com.branerio.sdk.facesign.R.string.wbcf_network_fail;
        public static int wbcf_get_pic_failed= com.branerio.sdk.facesign.R.string.wbcf_get_pic_failed;
        public static int wbcf_request_fail= com.branerio.sdk.facesign.R.string.wbcf_request_fail;

        public static int wbcf_quit_verify= com.branerio.sdk.facesign.R.string.wbcf_quit_verify;
        public static int wbcf_giveup_verify_tips= com.branerio.sdk.facesign.R.string.wbcf_giveup_verify_tips;
        public static int wbcf_giveup_verify= com.branerio.sdk.facesign.R.string.wbcf_giveup_verify;
        public static int wbcf_verify_timeout_tips_active_detect= com.branerio.sdk.facesign.R.string.wbcf_verify_timeout_tips_active_detect;
        public static int wbcf_verify_timeout= com.branerio.sdk.facesign.R.string.wbcf_verify_timeout;
        public static int wbcf_verify_error= com.branerio.sdk.facesign.R.string.wbcf_verify_error;
        public static int wbcf_faraway= com.branerio.sdk.facesign.R.string.wbcf_faraway;
        public static int wbcf_lips_fail= com.branerio.sdk.facesign.R.string.wbcf_lips_fail;
        public static int wbcf_no_face= com.branerio.sdk.facesign.R.string.wbcf_no_face;
        public static int wbcf_volumn_low= com.branerio.sdk.facesign.R.string.wbcf_volumn_low;
        public static int wbcf_error_msg1= com.branerio.sdk.facesign.R.string.wbcf_error_msg1;
        public static int wbcf_error_msg2= com.branerio.sdk.facesign.R.string.wbcf_error_msg2;
        public static int wbcf_error_msg3= com.branerio.sdk.facesign.R.string.wbcf_error_msg3;
        public static int wbcf_verify_failed= com.branerio.sdk.facesign.R.string.wbcf_verify_failed;
        public static int wbcf_verify_success= com.branerio.sdk.facesign.R.string.wbcf_verify_success;
        public static int wbcf_verify_tips_noface= com.branerio.sdk.facesign.R.string.wbcf_verify_tips_noface;

        public static int wbcf_open_camera_permission= com.branerio.sdk.facesign.R.string.wbcf_open_camera_permission;
        public static int wbcf_open_audio_permission= com.branerio.sdk.facesign.R.string.wbcf_open_audio_permission;
        public static int wbcf_tips_open_permission= com.branerio.sdk.facesign.R.string.wbcf_tips_open_permission;
        public static int wbcf_go_set= com.branerio.sdk.facesign.R.string.wbcf_go_set;
        public static int wbcf_no_try= com.branerio.sdk.facesign.R.string.wbcf_no_try;
        public static int wbcf_tips_open_notification_permission= com.branerio.sdk.facesign.R.string.wbcf_tips_open_notification_permission;

        public static int wbcf_read_num= com.branerio.sdk.facesign.R.string.wbcf_read_num;
        public static int wbcf_cloud_read= com.branerio.sdk.facesign.R.string.wbcf_cloud_read;
        public static int wbcf_face_verify= com.branerio.sdk.facesign.R.string.wbcf_face_verify;
        public static int wbcf_face_upload= com.branerio.sdk.facesign.R.string.wbcf_face_upload;
        public static int wbcf_complete_verify= com.branerio.sdk.facesign.R.string.wbcf_complete_verify;
        public static int wbcf_try_again= com.branerio.sdk.facesign.R.string.wbcf_try_again;
        public static int wbcf_video_record_failed= com.branerio.sdk.facesign.R.string.wbcf_video_record_failed;
        public static int wbcf_keep_bright= com.branerio.sdk.facesign.R.string.wbcf_keep_bright;
        public static int wbcf_blink= com.branerio.sdk.facesign.R.string.wbcf_blink;
        public static int wbcf_shake_head= com.branerio.sdk.facesign.R.string.wbcf_shake_head;
        public static int wbcf_open_mouth= com.branerio.sdk.facesign.R.string.wbcf_open_mouth;
        public static int wbcf_keep_face_in= com.branerio.sdk.facesign.R.string.wbcf_keep_face_in;
        public static int wbcf_near = com.branerio.sdk.facesign.R.string.wbcf_near;
    }

    public static final class style {
        public static int wbcf_white_text_16sp_style = com.branerio.sdk.facesign.R.style.wbcf_white_text_16sp_style;
        public static int WbcfTranslucent = com.branerio.sdk.facesign.R.style.WbcfTranslucent;
        public static int WbcfAlertButton_Yes = com.branerio.sdk.facesign.R.style.WbcfAlertButton_Yes;
        public static int WbcfAlertButton_No = com.branerio.sdk.facesign.R.style.WbcfAlertButton_No;
    }

    public static final class dimen {
        public static int wbcf_lips_word_size = com.branerio.sdk.facesign.R.dimen.wbcf_lips_word_size;
        public static int wbcf_dot_size = com.branerio.sdk.facesign.R.dimen.wbcf_dot_size;
        public static int wbcf_dot_margin = com.branerio.sdk.facesign.R.dimen.wbcf_dot_margin;
        public static int wbcf_size1 = com.branerio.sdk.facesign.R.dimen.wbcf_size1;
        public static int wbcf_size2 = com.branerio.sdk.facesign.R.dimen.wbcf_size2;
    }

    public static final class attr {
        public static int wbcf_bar_title = com.branerio.sdk.facesign.R.attr.wbcf_bar_title;
        public static int wbcf_left_text = com.branerio.sdk.facesign.R.attr.wbcf_left_text;
        public static int wbcf_right_text = com.branerio.sdk.facesign.R.attr.wbcf_right_text;
        public static int wbcf_left_image_visible = com.branerio.sdk.facesign.R.attr.wbcf_left_image_visible;
        public static int wbcf_left_image = com.branerio.sdk.facesign.R.attr.wbcf_left_image;
        public static int wbcf_right_image_visible = com.branerio.sdk.facesign.R.attr.wbcf_right_image_visible;

        public static int wbcfReachHeight = com.branerio.sdk.facesign.R.attr.wbcfReachHeight;
        public static int wbcfReachColor = com.branerio.sdk.facesign.R.attr.wbcfReachColor;
        public static int wbcfUnReachHeight = com.branerio.sdk.facesign.R.attr.wbcfUnReachHeight;
        public static int wbcfUnReachColor = com.branerio.sdk.facesign.R.attr.wbcfUnReachColor;
    }

    public static final class styleable {
        public static int[] WbcfTitleBarAttr = com.branerio.sdk.facesign.R.styleable.WbcfTitleBarAttr;
        public static int WbcfTitleBarAttr_wbcf_bar_title = com.branerio.sdk.facesign.R.styleable.WbcfTitleBarAttr_wbcf_bar_title;
        public static int WbcfTitleBarAttr_wbcf_left_text = com.branerio.sdk.facesign.R.styleable.WbcfTitleBarAttr_wbcf_left_text;
        public static int WbcfTitleBarAttr_wbcf_right_text = com.branerio.sdk.facesign.R.styleable.WbcfTitleBarAttr_wbcf_right_text;
        public static int WbcfTitleBarAttr_wbcf_left_image_visible = com.branerio.sdk.facesign.R.styleable.WbcfTitleBarAttr_wbcf_left_image_visible;
        public static int WbcfTitleBarAttr_wbcf_left_image = com.branerio.sdk.facesign.R.styleable.WbcfTitleBarAttr_wbcf_left_image;
        public static int WbcfTitleBarAttr_wbcf_right_image_visible = com.branerio.sdk.facesign.R.styleable.WbcfTitleBarAttr_wbcf_right_image_visible;

        public static int[] WbcfUploadLoadingView = com.branerio.sdk.facesign.R.styleable.WbcfUploadLoadingView;
        public static int WbcfUploadLoadingView_wbcfReachHeight = com.branerio.sdk.facesign.R.styleable.WbcfUploadLoadingView_wbcfReachHeight;
        public static int WbcfUploadLoadingView_wbcfReachColor = com.branerio.sdk.facesign.R.styleable.WbcfUploadLoadingView_wbcfReachColor;
        public static int WbcfUploadLoadingView_wbcfUnReachHeight = com.branerio.sdk.facesign.R.styleable.WbcfUploadLoadingView_wbcfUnReachHeight;
        public static int WbcfUploadLoadingView_wbcfUnReachColor = com.branerio.sdk.facesign.R.styleable.WbcfUploadLoadingView_wbcfUnReachColor;
    }
}
