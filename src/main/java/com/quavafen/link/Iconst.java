/*
 * Holds shared constants as interface fields, which are implicitly public, static and final. The
 * grouped string keys name loading tasks: MainService, for instance, sets GET_APP_CONFIG and
 * LOADING_USER_INFO as a Task's loading type to choose what a data source fetches. ModulesType
 * holds integer codes for kinds of page modules.
 */
package com.quavafen.link;

public interface Iconst {
    /**
     * These two codes are kept as strings rather than ints, so they must be compared with equals
     * against other strings.
     */
    String EXPORT_HOME_BACK = "1006";
    String EXPORT_MINE_SIGN = "38";

    /**
     * In this group and the others that define PAGE, PAGE is the shared prefix of every other key
     * in the group, e.g. "sdm_fragment_" begins "sdm_fragment_loading_data".
     */
    public interface SDHHomeFragmentConst{
        String LOADING_DATA = "sdm_fragment_loading_data";
        String SELECT_DATA = "sdm_fragment_select_data";
        String PAGE = "sdm_fragment_";
    }

    public interface MainActivityConst{
        String LOADING_DATA = "main_activity_loading_data";
        String UP_INSTALL_APP_LIST = "main_activity_up_install_app_list";
        String GET_START_ADVER = "main_activity_get_start_adver";
        String GET_APP_VERSION = "main_activity_get_app_version";
        String GET_LOGIN_WAY = "main_activity_get_login_way";
        String GET_APP_CONFIG = "main_activity_get_app_config";
        String GET_TAB_ICON = "main_activity_get_tab_icon";
        String GET_TAB_MY_ICON = "main_activity_get_tab_my_icon";
        String GET_CASAR_APP_CONFIG = "main_activity_get_casar_app_config";

        String GET_HOME_HOTWORD = "main_activity_get_home_hotword";
        String GET_HOME_FLOAT = "main_activity_get_home_float";
        String GET_HOME_EXPORT = "main_activity_get_home_export";
        String GET_HOME_ADVER_GUIDE = "main_activity_get_home_adver_guide";
        String PAGE = "main_activity_";
    }

    public interface ClassifyFragmentConst{
        String LOADING_DATA = "classify_fragment_loading_data";
        String PAGE = "classify_fragment_";
    }

    public interface SubClassifyConst{
        String LOADING_DATA = "sub_classify_fragment_loading_data";
        String PAGE = "sub_classify_fragment_";
    }
    public interface SDHCategoryFragmentConst{
        String LOADING_DATA = "category_fragment_loading_data";
        String PAGE = "category_fragment_";
    }

    public interface LoginActivityConst{
        String LOGIN_TYPE = "login_activity_login_type";
        String PAGE = "login_activity_";
    }

    /**
     * Unlike the other key groups, this one has no PAGE prefix and its keys share no common
     * prefix.
     */
    public interface MyFragmentConst{
        String LOADING_MY_PAGE = "loading_my_page";
        String LOADING_USER_INFO = "loading_user_info";
        String LOADING_MINE_ITEM = "loading_mine_item";
    }

    /**
     * The codes are not contiguous: 9 to 11 are not defined between TYPE_FUNCTION_ICON and
     * TYPE_LIFE_POWER.
     */
    public interface ModulesType {
        int TYPE_ICON = 1;//图标
        int TYPE_BANNER = 2;//banner
        int TYPE_TAB = 3;//tab选项卡
        int TYPE_WEB = 4;//web类
        int TYPE_FLASH_SALE = 5;//底部秒杀栏
        int TYPE_MINE_LIST = 6;//我的列表
        int TYPE_PUSH_LIST = 7;//效用榜列表
        int TYPE_FUNCTION_ICON = 8;//首页功能图标
        int TYPE_LIFE_POWER = 12;//生活力
        int TYPE_BANNER_SUDOKU = 13;//banner充金币专区
        int TYPE_TAOBAO_ACTIVITY = 14;//taobao活动
        int TYPE_TOPFIX_ICON = 15;//首页固定icon
        int TYPE_INDEX_EXPORT3 = 16;//首页出口扩展
        int TYPE_INDEX_EXPORT4 = 17;//首页出口列表扩展
    }

}
