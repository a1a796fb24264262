/*
 * Helpers for page navigation and input: stripping quote and percent characters from a card
 * number, parsing a URL's query into a map, mapping slide-direction codes to animation resources
 * and recognising movie-portal URLs. getURLParamsMap relies on truncateUrlPage to cut out the
 * query text first.
 */
package com.talvirex.bestbus.utils;

import com.talvirex.bestbus.R;

import java.util.HashMap;
import java.util.Map;

public class PageUtil {

    private static PageUtil pageUtil;

    /**
     * Codes for getAnimation; 0 and any code not listed below map to the freeze animation.
     */
    public static final int ANIM_SLID_FREEZE = 0;

    public static final int ANIM_SLID_LEFT_IN = 1;
    public static final int ANIM_SLID_LEFT_OUT = 2;

    public static final int ANIM_SLID_RIGHT_IN = 3;
    public static final int ANIM_SLID_RIGHT_OUT = 4;

    public static final int ANIM_SLID_TOP_IN = 5;
    public static final int ANIM_SLID_TOP_OUT = 6;

    public static final int ANIM_SLID_BOTTOM_IN = 7;
    public static final int ANIM_SLID_BOTTOM_OUT = 8;

    public static PageUtil getInstance () {
        return pageUtil == null ? new PageUtil() : pageUtil;
    }

    /**
     * 将卡号中带的" ' % 过滤
     * @param cardCode 需要处理的卡号
     * @return 过滤后的卡号
     */
    public String cardCodeRegex (String cardCode) {
        // The pattern removes every double quote, single quote and percent sign; for example,
        // 12'3%4 becomes 1234.
        cardCode = cardCode.replaceAll("\"|'|%", "");

        return cardCode;
    }

    /**
     * 将Url里面的参数变成参数Map返回
     * @return 参数Map
     */
    public static Map<String, String> getURLParamsMap(String url) {
        Map<String, String> params = new HashMap<String, String>();

        // A URL without a query yields an empty map, never null.
        String urlPage = truncateUrlPage(url);
        if (urlPage == null) {
            return params;
        }

        String[] keyValuesArray = urlPage.split("[&]");
        for (String keyValueStr : keyValuesArray) {
            // Each pair is split on every '='. For example, x=1 gives x->1, a bare y or a z= gives
            // an empty value, and t=a=b keeps only a. An empty piece from && is skipped, and a
            // repeated key keeps its last value.
            String[] keyValue = keyValueStr.split("[=]");
            if (keyValue.length > 1) {
                params.put(keyValue[0], keyValue[1]);
            }
            else if (!keyValue[0].isEmpty()) {
                params.put(keyValue[0], "");
            }
        }

        return params;
    }

    /**
     * 处理URl地址，取出?后的参数
     * @return 参数部分
     */
    private static String truncateUrlPage(String url){
        // Only the text between the first and second '?' counts as the query; for example,
        // p.html?a=1 gives a=1, while p.html? and p.html both give null.
        url = url.trim();

        String[] arrSplit = url.split("[?]");
        if(url.length() > 1 && arrSplit.length > 1) {
            if(arrSplit[1] != null){
                return arrSplit[1];
            }
        }

        return null;
    }

    /**
     * 切换页面时的动画分类
     * @param animType 切换动画标签
     * @return 动画地址
     */
    public int getAnimation (int animType) {
        // Returns an animation resource id; for example, ANIM_SLID_TOP_OUT (6) gives
        // slide_top_out.
        int animation;
        switch (animType) {
            case ANIM_SLID_LEFT_IN:
                animation = R.anim.slide_left_in;
                break;

            case ANIM_SLID_LEFT_OUT:
                animation = R.anim.slide_left_out;
                break;

            case ANIM_SLID_RIGHT_IN:
                animation = R.anim.slide_right_in;
                break;

            case ANIM_SLID_RIGHT_OUT:
                animation = R.anim.slide_right_out;
                break;

            case ANIM_SLID_TOP_IN:
                animation = R.anim.slide_top_in;
                break;

            case ANIM_SLID_TOP_OUT:
                animation = R.anim.slide_top_out;
                break;

            case ANIM_SLID_BOTTOM_IN:
                animation = R.anim.slide_bottom_in;
                break;

            case ANIM_SLID_BOTTOM_OUT:
                animation = R.anim.slide_bottom_out;
                break;

            default:
                animation = R.anim.slide_freeze;
                break;
        }

        return animation;
    }

    /**
     * 判断是否为事讯的地址
     * @param url 需要判断的地址
     * @return 是否为事讯的地址
     */
    public boolean isMovieUrl (String url) {
        // Matches either root anywhere in the string, not only at its start, and the match is
        // case-sensitive.
        if (url.contains(Constants.MOVIE_URL_ROOT) || url.contains(Constants.MOVIE_URL_IP_ROOT)) {
            return true;
        }
        else {
            return false;
        }
    }
}
