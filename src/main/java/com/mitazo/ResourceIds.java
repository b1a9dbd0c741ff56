/*
 * Holds int constants sorted into nested classes by kind: colors, drawables, layouts, view ids and
 * dimensions. The file has no behaviour; callers read the fields directly. Each field is a static
 * final int set from a literal, so the compiler copies the number into every class that uses it. A
 * changed value therefore reaches only callers that are recompiled.
 */
package com.mitazo;

public final class ResourceIds {
    /**
     * Color constants, read by name as ResourceIds.Color2.x; the numeral is part of the class
     * name.
     */
    public static final class Color2{
    	
    	   /**
    	    * These three entries differ only by the state suffix normal, pressed or selected, and
    	    * their values run consecutively in that order.
    	    */
    	   public static final int abc_search_url_text_normal=2131623937;
    	   public static final int abc_search_url_text_pressed=2131623938;
    	   public static final int abc_search_url_text_selected=2131623939;
    	   public static final int bg_color=2131623954;
    	   public static final int white_color=2131624135;
    	   /**
    	    * The r_one and r_three families hold consecutive values from 2131624096 to 2131624101,
    	    * in the order they are listed.
    	    */
    	   public static final int r_one=2131624096;
    	   public static final int r_one_normal=2131624097;
    	   public static final int r_selected_one=2131624098;
    	   public static final int r_stroke_one=2131624099;
    	   public static final int r_three=2131624100;
    	   public static final int r_three_normal=2131624101;
    	
    }
    
    /**
     * Drawable constants; the first group is listed in no particular order of name or value.
     */
    public static final class Drawable2 {
    	
    	public static final int w_arrow=2130838093;
    	
    	public static final int r_selected=2130838014;
    	public static final int r_normal=2130838013;
    	public static final int item_bg=2130837948;
    	public static final int st_bg=2130838050;
    	public static final int rounded_corner=2130838022;
    	public static final int close_button=2130837613;
    	public static final int arrow=2130837574;
    
        /**
         * The abc_ drawables are listed in ascending value order, with the holo_dark variant
         * before holo_light wherever both exist.
         */
        public static final int abc_item_background_holo_dark=2130837538;
        public static final int abc_item_background_holo_light=2130837539;
        public static final int abc_list_focused_holo=2130837541;
        public static final int abc_list_longpressed_holo=2130837542;
        public static final int abc_list_pressed_holo_dark=2130837543;
        public static final int abc_list_pressed_holo_light=2130837544;
        public static final int abc_list_selector_background_transition_holo_dark=2130837545;
        public static final int abc_list_selector_background_transition_holo_light=2130837546;
        public static final int abc_list_selector_disabled_holo_dark=2130837547;
        public static final int abc_list_selector_disabled_holo_light=2130837548;
        public static final int abc_list_selector_holo_dark=2130837549;
        public static final int abc_list_selector_holo_light=2130837550;
    }
    
    /**
     * Layout constants, sorted both by name and by value, so a new entry keeps both orders only if
     * its value fits its alphabetical place.
     */
    public static final class Layout {
          public static final int abc_action_bar_title_item=2130968576;
          public static final int abc_action_bar_view_list_nav_layout=2130968578;
          public static final int abc_action_menu_item_layout=2130968579;
          public static final int abc_action_menu_layout=2130968580;
          public static final int abc_action_mode_bar=2130968581;
          public static final int abc_activity_chooser_view=2130968583;
          public static final int abc_activity_chooser_view_list_item=2130968584;
          public static final int abc_expanded_menu_layout=2130968588;
          public static final int abc_list_menu_item_checkbox=2130968589;
          public static final int abc_list_menu_item_icon=2130968590;
          public static final int abc_list_menu_item_layout=2130968591;
          public static final int abc_list_menu_item_radio=2130968592;
          public static final int abc_popup_menu_item_layout=2130968593;
          public static final int abc_search_dropdown_item_icons_2line=2130968598;
          public static final int abc_search_view=2130968599;
          public static final int genie_banner=2130968647;
          public static final int genie_survey_banner=2130968648;
          public static final int support_simple_spinner_dropdown_item=2130968714;
          public static final int survey_list=2130968715;
          public static final int survey_list_item=2130968716;
      }
     /**
      * View id constants, sorted by name in plain character order, where an uppercase letter sorts
      * before an underscore (listMode before list_item, npsList before nps_btn_view). The values
      * are not in order.
      */
     public static final class Id {
          public static final int action_bar=2131689594;
          public static final int action_bar_activity_content=2131689472;
          public static final int action_bar_container=2131689593;
          public static final int action_bar_root=2131689589;
          public static final int action_bar_subtitle=2131689563;
          public static final int action_bar_title=2131689562;
          public static final int action_context_bar=2131689595;
          public static final int action_menu_divider=2131689474;
          public static final int action_menu_presenter=2131689475;
          public static final int action_mode_close_button=2131689564;
          public static final int activity_chooser_view_content=2131689565;
          public static final int always=2131689541;
          public static final int answer_txt=2131689867;
          public static final int banner_container=2131689706;
          public static final int banner_screen_view=2131689705;
          public static final int beginning=2131689534;
          public static final int button=2131689554;
          public static final int checkbox=2131689586;
          public static final int close_button=2131689846;
          public static final int close_button_wrapper=2131689845;
          public static final int collapseActionView=2131689542;
          public static final int default_activity_button=2131689568;
          public static final int disableHome=2131689489;
          public static final int dropdown=2131689610;
          public static final int edit_query=2131689596;
          public static final int end=2131689507;
          public static final int expand_activities_button=2131689566;
          public static final int expanded_menu=2131689585;
          public static final int free_txt_btn_view=2131689855;
          public static final int free_txt_view=2131689852;
          public static final int grid_survey=2131689863;
          public static final int home=2131689477;
          public static final int homeAsUp=2131689490;
          public static final int icon=2131689570;
          public static final int ifRoom=2131689543;
          public static final int image=2131689567;
          public static final int inner_circle=2131689873;
          public static final int line=2131689853;
          public static final int line1=2131689765;
          public static final int linearLayout=2131689844;
          public static final int listMode=2131689486;
          public static final int list_item=2131689569;
          public static final int list_item_panel=2131689866;
          public static final int list_survey=2131689865;
          public static final int middle=2131689535;
          public static final int never=2131689544;
          public static final int none=2131689491;
          public static final int normal=2131689487;
          public static final int npsList=2131689861;
          public static final int nps_btn_view=2131689858;
          public static final int nps_group=2131689862;
          public static final int nps_left=2131689859;
          public static final int nps_right=2131689860;
          public static final int nps_view=2131689857;
          public static final int outer_circle=2131689872;
          public static final int progress_circular=2131689479;
          public static final int progress_horizontal=2131689480;
          public static final int question_size_container=2131689848;
          public static final int radio=2131689588;
          public static final int screen_view=2131689843;
          public static final int search_badge=2131689598;
          public static final int search_bar=2131689597;
          public static final int search_button=2131689599;
          public static final int search_close_btn=2131689604;
          public static final int search_edit_frame=2131689600;
          public static final int search_go_btn=2131689606;
          public static final int search_mag_icon=2131689601;
          public static final int search_plate=2131689602;
          public static final int search_src_text=2131689603;
          public static final int search_voice_btn=2131689607;
          public static final int second_layout=2131689864;
          public static final int second_panel=2131689847;
          public static final int shortcut=2131689587;
          public static final int showCustom=2131689492;
          public static final int showHome=2131689493;
          public static final int showTitle=2131689494;
          public static final int split_action_bar=2131689482;
          public static final int submit_area=2131689605;
          public static final int survey_done_btn=2131689856;
          public static final int survey_free_txt=2131689854;
          public static final int survey_question_text=2131689851;
          public static final int survey_size_text=2131689849;
          public static final int survey_size_text_divider=2131689850;
          public static final int tabMode=2131689488;
          public static final int textView=2131689704;
          public static final int title=2131689571;
          public static final int up=2131689484;
          public static final int useLogo=2131689495;
          public static final int withText=2131689545;
      }
    
    
    /**
     * Dimension constants; the first group follows no order, and the abc_ group is not sorted by
     * value either.
     */
    public static final class Dimen {
    	
    	 public static final int size_height=2131361957;
       	 public static final int size_width=2131361958;
       	 public static final int radio_select_size=2131361953;
       	 public static final int radio_margin_right=2131361950;
       	 public static final int radio_selected_size=2131361954;
       	 public static final int radio_normal_size=2131361951;
       	 public static final int ques_text_size=2131361948;
       	 public static final int padding=2131361943;
       	 public static final int margin_small=2131361937;
       	 public static final int margin_xlarge=2131361938;
       	 public static final int padding_xsmall=2131361947;
       	 public static final int padding_large=2131361944;
       	 public static final int padding_small=2131361945;
       	 public static final int margin_large=2131361936;
       	 public static final int margin_close_right=2131361935;
       	 public static final int layout_margin_top=2131361932;
       	 public static final int padding_xlarge=2131361946;
       	 public static final int margin=2131361934;
       	  public static final int radio_margin_normal_right=2131361949;
       	  public static final int radio_second_margin_right=2131361952;
       	  public static final int radio_text_size=2131361955;
       	  public static final int list_item_top=2131361933;
    	
        /**
         * The abc_ dimensions are listed by name, but their values jump, for example from
         * 2131361794 to 2131361821 and back to 2131361797.
         */
        public static final int abc_action_bar_progress_bar_size=2131361794;
        public static final int abc_action_bar_stacked_max_height=2131361821;
        public static final int abc_action_bar_stacked_tab_max_width=2131361822;
        public static final int abc_config_prefDialogWidth=2131361797;
        public static final int abc_dropdownitem_icon_width=2131361840;
        public static final int abc_dropdownitem_text_padding_left=2131361841;
        public static final int abc_dropdownitem_text_padding_right=2131361842;
        public static final int abc_panel_menu_list_width=2131361848;
        public static final int abc_search_view_preferred_width=2131361849;
        public static final int abc_search_view_text_min_width=2131361804;
    }
}
