/*
 * Formats profile text for display: locations built from country, state and city, masked names,
 * birthday dates, weight ranges and the signed-in user's summary line. Several methods compare
 * against or fall back to the current user from App.getUser_2(), so that user must be loaded
 * before they run. getMyBaseInfoString joins age, gender and relationship-status labels from
 * MustacheManager, then appends getMyBaseRegion, which builds on getFullAddressString.
 * filterDefaultAvatarOfUrl turns URLs of the two built-in avatar images into null.
 */
package com.norrovel.dating.lib.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringFormatUtils {

    /**
     * Strips "&quot;" from each part, then joins them as "city, state, country". The country is
     * left out when isSameCountry matches it to the user's country, unless neither city nor state
     * is present, in which case the country stands alone. Example: "Austin", "TX", "USA" for a
     * user in "United States" builds "Austin, TX, " and then trims it to "Austin, TX".
     */
    public static String getAddressString(String country, String state, String city) {
        if (!TextUtils.isEmpty(country)) {
            country = country.replaceAll("&quot;", "");
        }
        if (!TextUtils.isEmpty(state)) {
            state = state.replaceAll("&quot;", "");
        }
        if (!TextUtils.isEmpty(city)) {
            city = city.replaceAll("&quot;", "");
        }
        String addressString = "";
        if (TextUtils.isEmpty(country) && TextUtils.isEmpty(state) && TextUtils.isEmpty(city)) {
            addressString = "";
        } else {
            StringBuffer address = new StringBuffer();
            if (!TextUtils.isEmpty(city)) {
                address.append(city).append(", ");
            }
            if (!TextUtils.isEmpty(state)) {
                address.append(state).append(", ");
            }
            if (address.length() == 0) {
                address.append(country);
            } else {
                if (!TextUtils.isEmpty(country) && !isSameCountry(country)) {
                    address.append(country);
                }
            }
            // Removes a leading comma, which appears only when the first part itself began with
            // one.
            if (address.charAt(0)==',') {
                address.delete(0,1);
            }
            // When the country was not appended, the buffer ends with ", ", so two characters are
            // cut.
            if (address.charAt(address.length()-1)==' ') {
                address.setLength(address.length()-2);
            }
            addressString = address.toString();
        }
        return addressString;
    }

    /**
     * Compares trimmed names, treating "USA"/"United States" and "GBK"/"United Kingdom" as equal
     * pairs and otherwise requiring an exact match. Returns false when the user has no country
     * name. App.getUser_2() is dereferenced without a null check.
     */
    private static boolean isSameCountry(String country) {
        Boolean isSame = false;
        String m_country = App.getUser_2().getCountry_name();
        String m_country_sq = m_country == null ? "" : m_country.trim();
        country = country.trim();
        if (!TextUtils.isEmpty(m_country_sq)) {
            if (m_country_sq.equals("USA") || m_country_sq.equals("United States")) {
                if (country.equals("USA") || country.equals("United States"))
                    isSame = true;
            }
            if (m_country_sq.equals("GBK") || m_country_sq.equals("United Kingdom")) {
                if (country.equals("GBK") || country.equals("United Kingdom"))
                    isSame = true;
            }
            if (m_country_sq.equals(country)) {
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Joins city and state, returning just the city early when the state matches the user's state.
     * The country is appended after ", " unless it matches the user's country, with "U.S."/"United
     * States" and "U.K."/"United Kingdom" each treated as one country.
     */
    public static String getAddressStringOld(String country, String state, String city) {
        String addressString = "";
        if (!TextUtils.isEmpty(city)) {
            addressString = addressString + city;
        }
        if (!TextUtils.isEmpty(state)) {
            if (!TextUtils.isEmpty(addressString)) {
                if (isStateSame(state)) {
                    return addressString;
                }
                addressString = addressString + ", " + state;
            } else {
                addressString = state;
            }
        }

        if ("U.S.".equals(country)
                || "United States".equals(country)) {
            addressString = addressString + (TextUtils.isEmpty(addressString) ? country : (App.getUser_2() != null && App.getUser_2().getCountry_name() != null && (App
                    .getUser_2().getCountry_name().equals("United States") || App.getUser_2().getCountry_name()
                    .equals("U.S."))) ? "" : ", " + country);
        } else if ("U.K.".equals(country)
                || "United Kingdom".equals(country)) {
            addressString = addressString + (TextUtils.isEmpty(addressString) ? country : (App.getUser_2() != null && App.getUser_2().getCountry_name() != null && (App
                    .getUser_2().getCountry_name().equals("United Kingdom") || App.getUser_2().getCountry_name().equals("U.K.")) ? "" : ", " + country));
        } else {
            // With no city or state, the country is concatenated as is, so a null country produces
            // the text "null".
            addressString = addressString + (TextUtils.isEmpty(addressString) ? country : (App.getUser_2() != null && App.getUser_2().getCountry_name() != null && App
                    .getUser_2().getCountry_name().equals(country) ? "" : TextUtils.isEmpty(country) ? "" : ", " + country));
        }
        // Turns the "null" text from a missing city, state and country back into an empty string.
        addressString = (addressString == null || "null".equals(addressString)) ? "" : addressString;
        return addressString;
    }

    /**
     * True when state_name equals the user's full or short state name. False when there is no
     * user.
     */
    public static boolean isStateSame(String state_name) {
        boolean isStateNameSame = (App.getUser_2() != null && App.getUser_2().getState_name() != null && App.getUser_2().getState_name().equals(state_name));
        boolean isStateShortNameSame = (App.getUser_2() != null && App.getUser_2().getState_short_name() != null && App.getUser_2().getState_short_name().equals(
                state_name));
        if (!isStateNameSame && !isStateShortNameSame) {
            return false;
        }

        return true;
    }

    /**
     * Keeps the first and last characters and stars the rest, so "Alice" becomes "A***e". Names
     * shorter than two characters are returned unchanged. name must not be null.
     */
    public static String hideUserName(String name) {
        if (name.length() < 2) {
            return name;
        }
        String userName = name.substring(1, name.length() - 1);
        StringBuffer stringBufferTemp = new StringBuffer();
        for (int i = 0; i < userName.length(); i++) {
            stringBufferTemp.append("*");
        }

        char firstLetter = name.charAt(0);
        char lastLetter = name.charAt(name.length() - 1);

        StringBuffer stringBufferUserName = new StringBuffer();
        stringBufferUserName.append(firstLetter);
        stringBufferUserName.append(stringBufferTemp.toString());
        stringBufferUserName.append(lastLetter);
        return stringBufferUserName.toString();
    }

    /**
     * Builds "year-month-day", parses it with "yyyy-M-d" and re-formats it with pattern, or with
     * "MMM d, yyyy" in English. For example, 1990, 3, 7 gives "Mar 7, 1990". SimpleDateFormat is
     * lenient by default, so out-of-range parts roll over. Returns null if parsing fails.
     */
    public static String catBirthdayText(int year, int month, int day, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        SimpleDateFormat simpleDateFormat;
        Date date = null;
        try {
            String newBirthdayStr = year + "-" + month + "-" + day;
            date = sdf.parse(newBirthdayStr);
            String m_pattern = TextUtils.isEmpty(pattern) ? "MMM d, yyyy" : pattern;
            simpleDateFormat = new SimpleDateFormat(m_pattern, Locale.ENGLISH);
            return simpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty country gives "city, state"; otherwise the result is "city, state, country", with
     * empty parts skipped.
     */
    public static String getFullAddressString(String country, String state, String city) {
        String region;
        if (TextUtils.isEmpty(country)) {
            region = (TextUtils.isEmpty(city) ? "" : (city + ", ")) + (TextUtils.isEmpty(state) ? "" : state);
        } else {
            region = (TextUtils.isEmpty(city) ? "" : (city + ", ")) + (TextUtils.isEmpty(state) ? "" : (state + ", ")) + (TextUtils.isEmpty(country) ? "" : country);
        }

        // When every part is empty, falls back to the user's country name.
        if (TextUtils.isEmpty(region)) {
            region = App.getUser_2().getCountry_name();
        }

        return region;
    }

    /**
     * 获取用户对应 age·gender·status 字符串
     */
    public static String getMyBaseInfoString() {
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        StringBuilder stringBuilder = new StringBuilder();

        int age;
        try {
            // Any failure, such as a missing or non-numeric birth-date field, falls back to age
            // 18.
            age = Utils.calculateAge(Integer.parseInt(App.getUser_2().getAge_year()),
                    Integer.parseInt(App.getUser_2().getAge_month()), Integer.parseInt(App.getUser_2().getAge_day()));
        } catch (Exception e) {
            age = 18;
        }

        // Maps the stored gender code to its display label, defaulting to an empty string.
        String gender = mMustacheManager.getGender().getData(App.getUser_2().getGender(), "");

        String relationship_status = "";
        UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
        // Each level of the profile may be absent; in that case the status stays empty and is left
        // out.
        if (userProfileBean != null && userProfileBean.getAbout() != null && userProfileBean.getAbout().getRelationship_status() != null) {
            String statusStr = userProfileBean.getAbout().getRelationship_status();
            relationship_status = mMustacheManager.getRelationshipStatus().getData(statusStr, "");
        }

        // Result shape is "age, gender, status · region", with missing labels and region omitted.
        stringBuilder.append(age);
        if (!TextUtils.isEmpty(gender)) {
            stringBuilder.append(", ").append(gender);
        }
        // Relationship status "64" is not shown
        if (!TextUtils.isEmpty(relationship_status) &&
                !"64".equals(userProfileBean.getAbout().getRelationship_status())) {
            stringBuilder.append(", ").append(relationship_status);
        }

        String addressString = StringFormatUtils.getMyBaseRegion();
        if (!TextUtils.isEmpty(addressString)) {
            stringBuilder.append(" · ").append(addressString);
        }

        return stringBuilder.toString();
    }

    /**
     * Takes the city from the profile account when present and prefers the short state name. The
     * country is passed as "", so it is never included unless getFullAddressString falls back to
     * it. The user is null-checked for the city lookup but not for the state.
     */
    public static String getMyBaseRegion() {
        String city = "";
        if ((App.getUser_2() != null) && App.getUser_2().getComplete_profile_info() != null &&
                App.getUser_2().getComplete_profile_info().getAccount() != null) {
            city = App.getUser_2().getComplete_profile_info().getAccount().getCity();
        }
        String addressString = StringFormatUtils.getFullAddressString("",
                TextUtils.isEmpty(App.getUser_2().getState_short_name()) ? App.getUser_2().getState_name() : App.getUser_2().getState_short_name(),
                city);
        return addressString;
    }

    /**
     * Returns the profile headline, or "" when the profile, its about section or the headline is
     * absent.
     */
    public static String getMyHeadline() {
        return ((App.getUser_2().getComplete_profile_info() != null) && (App.getUser_2().getComplete_profile_info().getAbout() != null))
                && !TextUtils.isEmpty(App.getUser_2().getComplete_profile_info().getAbout().getHeadline()) ?
                App.getUser_2().getComplete_profile_info().getAbout().getHeadline() : "";
    }

    /**
     * 生成体重字符串
     */
    public static String getWeightBeautifulText(@NonNull int minWeight, @NonNull int maxWeight) {
        // For example, 100 and 150 give "100lb to 150lb".
        String weight = minWeight + "lb to " + maxWeight + "lb";
        return weight;
    }

    /**
     * 过滤掉默认头像
     */
    public static String filterDefaultAvatarOfUrl(@NonNull String url) {
        // Runs only for a valid URL whose last "/" is not the final character.
        if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url) && url.lastIndexOf("/") < url.length() - 1) {
            int indexStart = url.lastIndexOf("/");
            String name = url.substring(indexStart + 1, url.length());
            // The last path segment must have a dot, so "…/man_144_144.png" yields null. Other
            // URLs, including empty or invalid ones, are returned unchanged.
            String[] names = name.split("\\.");
            if (names != null && names.length > 1) {
                String avatar_name = names[0];
                if ("woman_144_144".equals(avatar_name) ||
                        "man_144_144".equals(avatar_name)) {
                    url = null;
                }
            }
        }
        return url;
    }
}
