/*
 * Shared string constants: contact and external link addresses, the address of a remote channel
 * list, and key names for tab index, per-tab click state, cell color, list refresh and back
 * navigation.
 */
package mhs.muzikindir.com.util;

/**
 * Constants class containing .. constants of course, used all over the application
 */
public class Constants {

    public static final String CONTACT_EMAIL = "contact@mail.example";
    public static final String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=EXAMPLE_DEVELOPER";
    public static final String TWITTER_URL = "https://twitter.com/example_user";
    public static final String WEB_URL = "http://site.example/";
    public static final String FACEBOOK_FAN_PAGE = "https://www.facebook.com/example.page";
    public static final String CHANNEL_LIST_URL = "https://dl.dropboxusercontent.com/s/PLACEHOLDER/country.xml";

    /**
     * Each key is a plain string, so two constants given the same value would overwrite each other
     * in any bundle or store that uses both.
     */
    public static final String TAB_INDEX = "key_index";
    public static final String KEY_TAB1_CLICKED = "key_tab1_clicked";

    public static final String KEY_CELL_COLOR = "key_cell_color";
    
    public static final String KEY_TAB2_CLICKED = "key_tab2_clicked";
    public static final String KEY_TAB3_CLICKED = "key_tab3_clicked";
    public static final String KEY_TAB4_CLICKED = "key_tab4_clicked";
    public static final String KEY_TAB5_CLICKED = "key_tab5_clicked";
    /**
     * This general tab-click key is separate from the five numbered ones and names a value of its
     * own.
     */
    public static final String KEY_TAB_CLICKED = "key_tab_clicked";
    public static final String KEY_LIST_REFRESHED="key_list_refreshed";
    public static final String KEY_IS_BACK="key_back";
}
