/*
 * Gives one shared set of option lists for profile and filter fields, each an inner MustacheBase
 * subclass bound by annotation to a .mustache data path. A caller gets the singleton, calls init
 * with a Context, then uses the getters; each getter builds its list and calls its init with that
 * Context on first use, then returns the same object every later time. For four filter lists the
 * getter then scans the loaded entries and preselects the one whose text is the "No Preference"
 * string, and for height it marks the entry holding the default height text. The inner classes add
 * exact-key checks for single entries and reshape display text, for example collapsing several
 * chosen values into a count.
 */
package com.norrovel.dating.lib.mustache.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MustacheManager {

    /**
     * Volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile MustacheManager mInstance = null;

    /**
     * Context handed to every list's init when that list is first built; it is null until init
     * runs.
     */
    private Context mContext;

    /**
     * Each list field below stays null until its getter first runs and then holds the one object
     * that getter returns from then on.
     */
    private MustacheActivityPickCategory activityPickCategory;
    private MustacheActivityUploadType activityUploadType;

    private MustacheBeenPositiveFor beenPositiveFor;
    private MustacheBikeType bikeType;
    private MustacheRidingHabits ridingHabits;
    private MustacheBodyType bodyType;
    private MustacheFilterBodyType filterBodyType;
    private MustacheCarBrand carBrand;
    private MustacheAstrologicalSign astrologicalSign;
    private MustacheCountry country;
    private MustacheDisability disability;
    private MustacheFilterDisability filterDisability;
    private MustacheDistance distance;
    private MustacheDrinking drinking;
    private MustacheEducation education;
    private MustacheEthnicity ethnicity;
    private MustacheFilterEthnicity filterEthnicity;
    private MustacheFilterBikeType filterBikeType;
    private MustacheEyeColor eyeColor;
    private MustacheGender gender;
    private MustacheMatchGender matchGender;
    private MustacheHairColor hairColor;
    private MustacheHaveChildren haveChildren;
    private MustacheHeight height;
    private MustacheIncome income;
    private MustacheFilterIncome filterIncome;
    private MustacheLanguage language;
    private MustacheLookingFor lookingFor;
    private MustacheMusic music;
    private MustacheNetWorth netWorth;
    private MustacheHavePets havePets;
    private MustacheOccupation occupation;
    private MustacheOnOffline onOffline;
    private MustachePersonality personality;
    private MustachePolitical political;
    private MustacheRelationshipStatus relationshipStatus;
    private MustacheReligion religion;
    private MustacheSmoking smoking;
    private MustacheWantChildren wantChildren;
    private MustacheWeight weight;
    private MustacheWink wink;
    private MustacheSortby sortby;
    private MustacheFilterSmoking filterSmoking;

    /**
     * Mode flags for getKeysByTotal; MustacheDisability passes MUTI_KEY_TYPE_SUM to get the
     * separate keys behind one combined key value.
     */
    public final static int MUTI_KEY_TYPE_SUM = 1;
    public final static int MUTI_KEY_TYPE_OTHER = 2;

    public final static String MUTEX_KEY_ONE_TO_ALL = "one_to_all";

    /**
     * Lazily creates the single manager; the outer null check skips locking once the instance
     * exists, and the inner check inside the lock stops two threads that both saw null from
     * creating two managers.
     */
    public static MustacheManager getInstance() {
        if (mInstance == null) {
            synchronized (MustacheManager.class) {
                if (mInstance == null) {
                    mInstance = new MustacheManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before the first call to any getter, because a getter passes the stored Context to
     * its list's init only once; lists already built keep whatever Context they were given, and a
     * later init call does not reach them.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    public MustacheActivityPickCategory getActivityPickCategory() {
        if (activityPickCategory == null) {
            activityPickCategory = new MustacheActivityPickCategory();
            activityPickCategory.init(mContext);
        }
        return activityPickCategory;
    }

    public MustacheActivityUploadType getActivityUploadType() {
        if (activityUploadType == null) {
            activityUploadType = new MustacheActivityUploadType();
            activityUploadType.init(mContext);
        }
        return activityUploadType;
    }

    public MustacheBeenPositiveFor getBeenPositiveFor() {
        if (beenPositiveFor == null) {
            beenPositiveFor = new MustacheBeenPositiveFor();
            beenPositiveFor.init(mContext);
        }
        return beenPositiveFor;
    }

    public MustacheBikeType getBikeType() {
        if (bikeType == null) {
            bikeType = new MustacheBikeType();
            bikeType.init(mContext);
        }
        return bikeType;
    }

    public MustacheRidingHabits getRidingHabits() {
        if (ridingHabits == null) {
            ridingHabits = new MustacheRidingHabits();
            ridingHabits.init(mContext);
        }
        return ridingHabits;
    }

    public MustacheBodyType getBodyType() {
        if (bodyType == null) {
            bodyType = new MustacheBodyType();
            bodyType.init(mContext);
        }
        return bodyType;
    }

    /**
     * Unlike the plain profile lists, this filter list gets a preset selection: after loading, the
     * entry whose text equals the No_Preference string becomes its selected key.
     */
    public MustacheFilterBodyType getFilterBodyType() {
        if (filterBodyType == null) {
            filterBodyType = new MustacheFilterBodyType();
            filterBodyType.init(mContext);
            setFilterNomalKey(filterBodyType, false);
        }
        return filterBodyType;
    }

    public MustacheCarBrand getCarBrand() {
        if (carBrand == null) {
            carBrand = new MustacheCarBrand();
            carBrand.init(mContext);
        }
        return carBrand;
    }

    public MustacheAstrologicalSign getAstrologicalSign() {
        if (astrologicalSign == null) {
            astrologicalSign = new MustacheAstrologicalSign();
            astrologicalSign.init(mContext);
        }
        return astrologicalSign;
    }

    public MustacheCountry getCountry() {
        if (country == null) {
            country = new MustacheCountry();
            country.init(mContext);
        }
        return country;
    }

    public MustacheDisability getDisability() {
        if (disability == null) {
            disability = new MustacheDisability();
            disability.init(mContext);
        }
        return disability;
    }

    public MustacheFilterDisability getFilterDisability() {
        if (filterDisability == null) {
            filterDisability = new MustacheFilterDisability();
            filterDisability.init(mContext);
            setFilterNomalKey(filterDisability, false);
        }
        return filterDisability;
    }

    public MustacheDistance getDistance() {
        if (distance == null) {
            distance = new MustacheDistance();
            distance.init(mContext);
        }
        return distance;
    }

    public MustacheDrinking getDrinking() {
        if (drinking == null) {
            drinking = new MustacheDrinking();
            drinking.init(mContext);
        }
        return drinking;
    }

    public MustacheEducation getEducation() {
        if (education == null) {
            education = new MustacheEducation();
            education.init(mContext);
        }
        return education;
    }

    public MustacheEthnicity getEthnicity() {
        if (ethnicity == null) {
            ethnicity = new MustacheEthnicity();
            ethnicity.init(mContext);
        }
        return ethnicity;
    }

    public MustacheFilterEthnicity getFilterEthnicity() {
        if (filterEthnicity == null) {
            filterEthnicity = new MustacheFilterEthnicity();
            filterEthnicity.init(mContext);
            setFilterNomalKey(filterEthnicity, false);
        }
        return filterEthnicity;
    }

    /**
     * This filter getter only builds and inits the list; no setFilterNomalKey call follows, so no
     * entry is preselected here.
     */
    public MustacheFilterBikeType getFilterBikeType() {
        if (filterBikeType == null) {
            filterBikeType = new MustacheFilterBikeType();
            filterBikeType.init(mContext);
        }
        return filterBikeType;
    }

    public MustacheEyeColor getEyeColor() {
        if (eyeColor == null) {
            eyeColor = new MustacheEyeColor();
            eyeColor.init(mContext);
        }
        return eyeColor;
    }

    public MustacheGender getGender() {
        if (gender == null) {
            gender = new MustacheGender();
            gender.init(mContext);
        }
        return gender;
    }

    public MustacheMatchGender getMatchGender() {
        if (matchGender == null) {
            matchGender = new MustacheMatchGender();
            matchGender.init(mContext);
        }
        return matchGender;
    }

    public MustacheHairColor getHairColor() {
        if (hairColor == null) {
            hairColor = new MustacheHairColor();
            hairColor.init(mContext);
        }
        return hairColor;
    }

    public MustacheHaveChildren getHaveChildren() {
        if (haveChildren == null) {
            haveChildren = new MustacheHaveChildren();
            haveChildren.init(mContext);
        }
        return haveChildren;
    }

    public MustacheMusic getMusic() {
        if (music == null) {
            music = new MustacheMusic();
            music.init(mContext);
        }
        return music;
    }

    /**
     * Height is the one list that calls setFilterNomalKey with true, so it gets a defaultKey from
     * the default height text instead of a preselected "No Preference" entry.
     */
    public MustacheHeight getHeight() {
        if (height == null) {
            height = new MustacheHeight();
            height.init(mContext);
            setFilterNomalKey(height, true);
        }
        return height;
    }

    public MustacheIncome getIncome() {
        if (income == null) {
            income = new MustacheIncome();
            income.init(mContext);
        }
        return income;
    }

    public MustacheFilterIncome getFilterIncome() {
        if (filterIncome == null) {
            filterIncome = new MustacheFilterIncome();
            filterIncome.init(mContext);
            setFilterNomalKey(filterIncome, false);
        }
        return filterIncome;
    }

    public MustacheLanguage getLanguage() {
        if (language == null) {
            language = new MustacheLanguage();
            language.init(mContext);
        }
        return language;
    }

    public MustacheLookingFor getLookingFor() {
        if (lookingFor == null) {
            lookingFor = new MustacheLookingFor();
            lookingFor.init(mContext);
        }
        return lookingFor;
    }

    public MustacheNetWorth getNetWorth() {
        if (netWorth == null) {
            netWorth = new MustacheNetWorth();
            netWorth.init(mContext);
        }
        return netWorth;
    }

    public MustacheHavePets getHavePets() {
        if (havePets == null) {
            havePets = new MustacheHavePets();
            havePets.init(mContext);
        }
        return havePets;
    }

    public MustacheOccupation getOccupation() {
        if (occupation == null) {
            occupation = new MustacheOccupation();
            occupation.init(mContext);
        }
        return occupation;
    }

    public MustacheOnOffline getOnOffline() {
        if (onOffline == null) {
            onOffline = new MustacheOnOffline();
            onOffline.init(mContext);
        }
        return onOffline;
    }

    public MustachePersonality getPersonality() {
        if (personality == null) {
            personality = new MustachePersonality();
            personality.init(mContext);
        }
        return personality;
    }

    public MustachePolitical getPolitical() {
        if (political == null) {
            political = new MustachePolitical();
            political.init(mContext);
        }
        return political;
    }

    public MustacheRelationshipStatus getRelationshipStatus() {
        if (relationshipStatus == null) {
            relationshipStatus = new MustacheRelationshipStatus();
            relationshipStatus.init(mContext);
        }
        return relationshipStatus;
    }

    public MustacheReligion getReligion() {
        if (religion == null) {
            religion = new MustacheReligion();
            religion.init(mContext);
        }
        return religion;
    }

    public MustacheSmoking getSmoking() {
        if (smoking == null) {
            smoking = new MustacheSmoking();
            smoking.init(mContext);
        }
        return smoking;
    }

    public MustacheFilterSmoking getFilterSmoking() {
        if (filterSmoking == null) {
            filterSmoking = new MustacheFilterSmoking();
            filterSmoking.init(mContext);
            setFilterNomalKey(filterSmoking, false);
        }
        return filterSmoking;
    }

    public MustacheWantChildren getWantChildren() {
        if (wantChildren == null) {
            wantChildren = new MustacheWantChildren();
            wantChildren.init(mContext);
        }
        return wantChildren;
    }

    public MustacheWeight getWeight() {
        if (weight == null) {
            weight = new MustacheWeight();
            weight.init(mContext);
        }
        return weight;
    }

    public MustacheSortby getSortby() {
        if (sortby == null) {
            sortby = new MustacheSortby();
            sortby.init(mContext);
        }
        return sortby;
    }

    public MustacheWink getWink() {
        if (wink == null) {
            wink = new MustacheWink();
            wink.init(mContext);
        }
        return wink;
    }

    /**
     * Walks the loaded key-to-text map in insertion order and stops at the first match, so if two
     * entries match, the earlier one in the data wins. With the flag false it sets selected to the
     * key whose text equals the No_Preference string exactly; with true it sets defaultKey to the
     * first key whose text contains the default_height_value string. If nothing matches, both
     * fields keep their prior values. It reads the map filled by init, so it must run after init.
     */
    private void setFilterNomalKey(MustacheBase filterbase, boolean isSetDefalutHeight) {
        LinkedHashMap<String, String> filermap = filterbase.getmCacheDataMap();
        Iterator<Map.Entry<String, String>> iter = filermap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> element = iter.next();
            // Exact equality is used here, so text that only contains the phrase, or differs in
            // case or spacing, is not chosen.
            if (!isSetDefalutHeight && filterbase.getContext().getResources().getString(R.string.No_Preference).equals(element.getValue())) {
                filterbase.selected = element.getKey();
                break;
            }

            // Here a substring test is used, so an entry whose text merely includes the default
            // height phrase counts as a match.
            if (isSetDefalutHeight && element.getValue().contains(filterbase.getContext().getResources().getString(R.string.default_height_value))) {
                filterbase.defaultKey = element.getKey();
                break;
            }
        }
    }

    /**
     * Plain list bound to wink.mustache with no behavior beyond MustacheBase.
     */
    @BindMustacheByName(dataPath = "wink.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheWink extends MustacheBase {

    }

    @BindMustacheByName(dataPath = "weight.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheWeight extends MustacheBase {

    }

    /**
     * Each check below compares the key as an exact string, so "01" does not match "1", and null
     * or empty keys return false.
     */
    @BindMustacheByName(dataPath = "want_children.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheWantChildren extends MustacheBase {
        public boolean isUndecided(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }
        public boolean isYes(String key) {
            return !TextUtils.isEmpty(key) && "2".equals(key);
        }
        public boolean isNo(String key) {
            return !TextUtils.isEmpty(key) && "4".equals(key);
        }
        public boolean isNoButParerHave(String key) {
            return !TextUtils.isEmpty(key) && "16".equals(key);
        }
    }

    /**
     * Filter list bound to smoking_filter.mustache; its getter preselects the "No Preference"
     * entry.
     */
    @BindMustacheByName(dataPath = "smoking_filter.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheFilterSmoking extends MustacheBase {

    }

    /**
     * Exact-string checks for four entries of the smoking list; null or empty keys return false
     * for each.
     */
    @BindMustacheByName(dataPath = "smoking.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheSmoking extends MustacheBase {
        public boolean isTryToQuit(String key) {
            return !TextUtils.isEmpty(key) && "16".equals(key);
        }

        public boolean isDontSmoke(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }

        public boolean isSmokeSocially(String key) {
            return !TextUtils.isEmpty(key) && "2".equals(key);
        }

        public boolean isSmokeRegularly(String key) {
            return !TextUtils.isEmpty(key) && "4".equals(key);
        }
    }

    /**
     * Only key "512" counts as the other entry; TextUtils.isEmpty guards null so the equals call
     * is never reached with null.
     */
    @BindMustacheByName(dataPath = "religion.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheReligion extends MustacheBase {
        public boolean isOther(String key) {
            return !TextUtils.isEmpty(key) && "512".equals(key);
        }
    }

    @BindMustacheByName(dataPath = "relationship_status.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheRelationshipStatus extends MustacheBase {

    }

    @BindMustacheByName(dataPath = "political.mustache")
    @SuppressLint("ParcelCreator")
    public class MustachePolitical extends MustacheBase {
        public boolean isOther(String key) {
            return !TextUtils.isEmpty(key) && "32".equals(key);
        }
    }

    @BindMustacheByName(dataPath = "personality.mustache")
    @SuppressLint("ParcelCreator")
    public class MustachePersonality extends MustacheBase {

    }

    /**
     * Keys for the two entries of the online/offline list, held as strings to match map keys.
     */
    @BindMustacheByName(dataPath = "on_offline.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheOnOffline extends MustacheBase{
        public static final String ONLINE  = "1";
        public static final String OFFLINE = "2";
    }

    /**
     * Exact-string checks for six named occupation entries; any other key, including null or
     * empty, returns false for all of them.
     */
    @BindMustacheByName(dataPath = "occupation.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheOccupation extends MustacheBase {
        public boolean isOther(String key) {
            return !TextUtils.isEmpty(key) && "16384".equals(key);
        }
        public boolean isStudent(String key) {
            return !TextUtils.isEmpty(key) && "4".equals(key);
        }

        public boolean isModel(String key) {
            return !TextUtils.isEmpty(key) && "8388608".equals(key);
        }
        public boolean isRetired(String key) {
            return !TextUtils.isEmpty(key) && "1024".equals(key);
        }
        public boolean isSelfEmployed(String key) {
            return !TextUtils.isEmpty(key) && "65536".equals(key);
        }
        public boolean isTeacher(String key) {
            return !TextUtils.isEmpty(key) && "32".equals(key);
        }
    }

    /**
     * Key "1" alone marks the prefer-not-to-disclose entry.
     */
    @BindMustacheByName(dataPath = "net_worth.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheNetWorth extends MustacheBase {
        public boolean isPreferNotToDisclose(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }
    }

    @BindMustacheByName(dataPath = "looking_for.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheLookingFor extends MustacheBase {

    }

    @BindMustacheByName(dataPath = "match_gender.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheMatchGender extends MustacheBase {

    }

    /**
     * Holds integer constants and three comma-separated key lists; the list fields are public and
     * non-final, so callers can replace them and change the results of the checks below.
     */
    @BindMustacheByName(dataPath = "gender.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheGender extends MustacheBase {
        public static final int MALE = 2;
        public static final int FEMALE = 1;
        public static final int ANY = -10000;
        public int matchGenderForMaleFromFB = 1;
        public int matchGenderForFemaleFromFB = 2;

        /**
         * Each list is matched by the isMale/isFemale/isCouple checks below, so a key should sit
         * in at most one list to be classed once.
         */
        public String keysOfMale = "2,8,32,128";
        public String keysOfFemale = "1,4,256,512";
        public String keysOfCouple = "16,64";

        /**
         * Wrapping both the list and the key in commas makes the match whole-key only: key "2"
         * becomes ",2," and is found in ",2,8,32,128,", while "3" is not, and "2" is not matched
         * inside "32". A null key becomes ",null," and an empty key ",,", so both return false.
         */
        public boolean isMale(String key) {
            return ("," + keysOfMale + ",").contains("," + key + ",");
        }

        public boolean isFemale(String key) {
            return ("," + keysOfFemale + ",").contains("," + key + ",");
        }

        public boolean isCouple(String key) {
            return ("," + keysOfCouple + ",").contains("," + key + ",");
        }
    }

    /**
     * Language list whose short text collapses several chosen languages into a count.
     */
    @BindMustacheByName(dataPath = "language.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheLanguage extends MustacheBase {

        /**
         * Unit word appended to the count, read once in the constructor from the application's
         * resources rather than from the Context given to init.
         */
        public String languagesUnit;

        public MustacheLanguage() {
            // Relies on App.getInstance() already returning a live application, since this runs
            // when getLanguage first builds the object.
            languagesUnit = App.getInstance().getApplicationContext().getResources().getString(R.string.languages);
        }

        /**
         * Gets the base text for the key value, then, if it splits on "," into more than one part,
         * replaces it with the part count and unit: text with three comma-separated names becomes
         * "3 " plus languagesUnit. One name or empty text is returned unchanged.
         */
        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {
            String data = super.getMustacheData(keys, sep, defaultStr);
            // The split always uses ",", not sep, so the count only works when the base text
            // separates items with commas.
            if (!TextUtils.isEmpty(data) && (data.split(",").length > 1)) {
                data = data.split(",").length + " " + languagesUnit;
            }
            return data;
        }

        /**
         * Returns the full base text without the count collapse, for places that must show every
         * language.
         */
        public String getMustacheDataStrAll(Integer keys, String sep, String defaultStr) {
            String data = super.getMustacheData(keys, sep, defaultStr);
            return data;
        }

        /**
         * With null keys the caller's default is returned as is; otherwise the base text for the
         * key has its newlines removed and each sep turned into a comma, and that result replaces
         * the default even when it is empty.
         */
        public String getAllMustacheDataSingleLine(Integer keys, String sep, String defaultStr) {
            if(keys != null){
                String data = super.getMustacheData(keys, sep, defaultStr);
                if(!TextUtils.isEmpty(data)){
                    data = data.replace("\n","");
                    data = data.replace(""+sep,",");
                    if(data.endsWith(",")){
                        data = data.substring(0,data.length() - 2);
                    }
                }
                defaultStr = data;
            }
            return defaultStr;
        }
    }

    @BindMustacheByName(dataPath = "filter_income.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheFilterIncome extends MustacheBase {

    }

    /**
     * Exact-string checks for two income entries, keys "10" and "11".
     */
    @BindMustacheByName(dataPath = "income.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheIncome extends MustacheBase {
        public boolean isAverage(String key) {
            return !TextUtils.isEmpty(key) && "10".equals(key);
        }

        public boolean isNotToDisclose(String key) {
            return !TextUtils.isEmpty(key) && "11".equals(key);
        }
    }

    /**
     * Height list; its getter marks defaultKey from the default height text instead of
     * preselecting an entry.
     */
    @BindMustacheByName(dataPath = "height.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheHeight extends MustacheBase {

    }

    /**
     * Exact-string checks for seven entries of the pets list; a null or empty key returns false
     * from every check.
     */
    @BindMustacheByName(dataPath = "have_pets.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheHavePets extends MustacheBase {
        public boolean isNo(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }
        public boolean isNoButWant(String key) {
            return !TextUtils.isEmpty(key) && "4".equals(key);
        }
        public boolean isNoAndDontWant(String key) {
            return !TextUtils.isEmpty(key) && "8".equals(key);
        }
        public boolean isNoAllergic(String key) {
            return !TextUtils.isEmpty(key) && "16".equals(key);
        }
        public boolean isHaveOne(String key) {
            return !TextUtils.isEmpty(key) && "32".equals(key);
        }
        public boolean isHaveFew(String key) {
            return !TextUtils.isEmpty(key) && "64".equals(key);
        }
        public boolean isYesWantMore(String key) {
            return !TextUtils.isEmpty(key) && "128".equals(key);
        }
    }

    /**
     * Exact-string checks for eight entries of the children list; each key matches at most one
     * check.
     */
    @BindMustacheByName(dataPath = "have_children.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheHaveChildren extends MustacheBase {
        public boolean isNo(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }
        public boolean isNoButPartenerHave(String key) {
            return !TextUtils.isEmpty(key) && "1024".equals(key);
        }
        public boolean isHaveOne(String key) {
            return !TextUtils.isEmpty(key) && "512".equals(key);
        }
        public boolean isHaveAdult(String key) {
            return !TextUtils.isEmpty(key) && "128".equals(key);
        }
        public boolean isWantMore(String key) {
            return !TextUtils.isEmpty(key) && "256".equals(key);
        }
        public boolean isYesLiveAtHome(String key) {
            return !TextUtils.isEmpty(key) && "2".equals(key);
        }
        public boolean isYesLiveAwayHome(String key) {
            return !TextUtils.isEmpty(key) && "8".equals(key);
        }
        public boolean isYesLiveAtHomeSomeTimes(String key) {
            return !TextUtils.isEmpty(key) && "4".equals(key);
        }
    }

    @BindMustacheByName(dataPath = "hair_color.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheHairColor extends MustacheBase {
        /**
         * The parameter is named eyeKey but holds a hair color key; "256" alone counts as the
         * other entry.
         */
        public boolean isOther(String eyeKey) {
            return !TextUtils.isEmpty(eyeKey) && "256".equals(eyeKey);
        }
    }

    @BindMustacheByName(dataPath = "eye_color.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheEyeColor extends MustacheBase {
        /**
         * Key "128" alone counts as the other eye color entry.
         */
        public boolean isOther(String eyeKey) {
            return !TextUtils.isEmpty(eyeKey) && "128".equals(eyeKey);
        }
    }

    /**
     * Filter list bound to ethnicity_filter.mustache; its getter preselects the "No Preference"
     * entry.
     */
    @BindMustacheByName(dataPath = "ethnicity_filter.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheFilterEthnicity extends MustacheBase {

    }

    @BindMustacheByName(dataPath = "ethnicity.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheEthnicity extends MustacheBase {
        /**
         * For the current selection, keys "4096" and "2048" return fixed English labels instead of
         * the loaded text, so those two labels do not follow the data file or resource
         * translations. selected must be non-null here, since equals is called on it directly.
         */
        @Override
        public String getData() {
            return selected.equals("4096") ? "Caribbean" : selected.equals("2048") ? "East Indian" : super.getData();
        }

        /**
         * Same two fixed labels as getData(), keyed on the argument; keys must be non-null, as
         * equals is called on it before any other check.
         */
        @Override
        public String getData(String keys) {
            return keys.equals("4096") ? "Caribbean" : keys.equals("2048") ? "East Indian" : super.getData(keys);
        }

        public boolean isOther(String key) {
            return !TextUtils.isEmpty(key) && key.equals("32");
        }
    }

    /**
     * Key "64" alone counts as the other education entry.
     */
    @BindMustacheByName(dataPath = "education.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheEducation extends MustacheBase {
        public boolean isOther(String key) {
            return !TextUtils.isEmpty(key) && "64".equals(key);
        }
    }

    /**
     * Exact-string checks for four drinking entries, using the same keys as the matching smoking
     * checks.
     */
    @BindMustacheByName(dataPath = "drinking.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheDrinking extends MustacheBase {
        public boolean isTryToQuit(String key) {
            return !TextUtils.isEmpty(key) && "16".equals(key);
        }

        public boolean isDontDrink(String key) {
            return !TextUtils.isEmpty(key) && "1".equals(key);
        }

        public boolean isDrinkSocially(String key) {
            return !TextUtils.isEmpty(key) && "2".equals(key);
        }

        public boolean isDrinkRegularly(String key) {
            return !TextUtils.isEmpty(key) && "4".equals(key);
        }
    }

    /**
     * Music list with the same count collapse as languages, but the unit is the literal " Music
     * type", not a resource string, so it is not translated.
     */
    @BindMustacheByName(dataPath = "music.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheMusic extends MustacheBase {

        /**
         * If the base text splits on "," into two or more parts, it becomes the part count plus "
         * Music type", for example "2 Music type"; otherwise the base text is returned unchanged.
         */
        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {
            String data = super.getMustacheData(keys, sep, defaultStr);
            if (!TextUtils.isEmpty(data) && (data.split(",").length > 1)) {
                data = data.split(",").length + " Music type";
            }
            return data;
        }

        /**
         * Full base text with no count collapse.
         */
        public String getMustacheDataStrAll(Integer keys, String sep, String defaultStr) {
            String data = super.getMustacheData(keys, sep, defaultStr);
            return data;
        }

        /**
         * Null keys return the caller's default untouched; otherwise newlines are removed and each
         * sep becomes a comma, and that text replaces the default.
         */
        public String getAllMustacheDataSingleLine(Integer keys, String sep, String defaultStr) {
            if(keys != null){
                String data = super.getMustacheData(keys, sep, defaultStr);
                if(!TextUtils.isEmpty(data)){
                    data = data.replace("\n","");
                    data = data.replace(""+sep,",");
                    if(data.endsWith(",")){
                        data = data.substring(0,data.length() - 2);
                    }
                }
                defaultStr = data;
            }
            return defaultStr;
        }
    }

    /**
     * Key "-1" marks the any-distance entry; other keys, including null or empty, return false.
     */
    @BindMustacheByName(dataPath = "distance.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheDistance extends MustacheBase {
        public boolean isAnyDistance(String key) {
            return !TextUtils.isEmpty(key) && "-1".equals(key);
        }
    }

    /**
     * Disability filter list; its getter preselects the "No Preference" entry.
     */
    @BindMustacheByName(dataPath = "disability_filter.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheFilterDisability extends MustacheBase {

        /**
         * Ignores the caller's defaultStr and always passes "Other" as the fallback to the base
         * method.
         */
        @Override
        protected String getMustacheData(Integer keys, String sep, String defaultStr) {
            return super.getMustacheData(keys, sep, "Other");
        }

        /**
         * Calls MustacheBase.getMustacheData directly, so the "Other" override above is bypassed
         * and the caller's defaultStr is the fallback here.
         */
        public String getAllMustacheDataSingleLine(Integer keys, String sep, String defaultStr) {
            if (keys != null) {
                String data = super.getMustacheData(keys, sep, defaultStr);
                if (!TextUtils.isEmpty(data)) {
                    data = data.replace("\n", "");
                    data = data.replace("" + sep, ",");
                    if (data.endsWith(",")) {
                        data = data.substring(0, data.length() - 2);
                    }
                }
                defaultStr = data;
            }
            return defaultStr;
        }
    }

    /**
     * Disability list whose display methods give a count, the first line of one entry, every entry
     * on its own line, or short first-line forms.
     */
    @BindMustacheByName(dataPath = "disability.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheDisability extends MustacheBase {

        /**
         * Key constant exposed for callers comparing against a disability entry.
         */
        public static final String DISABILITY = "1003";

        /**
         * Splits the combined key value into separate keys with getKeysByTotal in sum mode and
         * counts them. Two or more gives the count plus the STDs string, for example "3 " plus
         * that string; exactly one gives the first line of the base text; none gives an empty
         * string, so defaultStr is not returned in that case.
         */
        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {

            String sd = getKeysByTotal("" + keys, MUTI_KEY_TYPE_SUM);
            int num;
            // An empty result from getKeysByTotal means no keys; checking first avoids counting
            // the one empty part that split returns on an empty string.
            if (TextUtils.isEmpty(sd)) {
                num = 0;
            } else {
                num = sd.split(",").length;
            }

            String tempDisability = "";
            if (num > 1) {
                tempDisability = num + " " + App.getInstance().getResources().getString(R.string.STDs);
            } else if (num == 1) {
                String data = super.getMustacheData(keys, sep, defaultStr);
                if (!TextUtils.isEmpty(data)) {
                    // Only the text before the first newline is kept, so a multi-line entry shows
                    // just its first line.
                    int index = data.indexOf("\n");
                    if (index > -1) {
                        tempDisability = data.substring(0, index);
                    } else {
                        tempDisability = data;
                    }
                }
            }

            return tempDisability;
        }

        /**
         * Null keys return the caller's default unchanged. Otherwise newlines inside entries are
         * removed first and then each sep followed by a space becomes a newline, so with sep ","
         * the text "A, B" becomes "A" and "B" on separate lines; the newline removal must come
         * first or entry text would break across lines.
         */
        public String getMustacheDataAll(Integer keys, String sep, String defaultStr) {
            if(keys != null){
                String data = super.getMustacheData(keys, sep, defaultStr);
                if(!TextUtils.isEmpty(data)){
                    data = data.replace("\n","");
                    data = data.replace(sep + " ","\n");
                }
                defaultStr = data;
            }
            return defaultStr;
        }

        /**
         * Null keys return the default; otherwise newlines are dropped and each sep becomes a
         * comma, and that text replaces the default even if empty.
         */
        public String getAllMustacheDataSingleLine(Integer keys, String sep, String defaultStr) {
            if(keys != null){
                String data = super.getMustacheData(keys, sep, defaultStr);
                if(!TextUtils.isEmpty(data)){
                    data = data.replace("\n","");
                    data = data.replace(""+sep,",");
                    if(data.endsWith(",")){
                        data = data.substring(0,data.length() - 2);
                    }
                }
                defaultStr = data;
            }
            return defaultStr;
        }

        /**
         * Builds the short form with getMustacheDataAbbr and turns any newline into a space;
         * unlike the other helpers, an empty result falls back to defaultStr.
         */
        public String getMustacheDataAllAbbr(Integer keys, String sep, String defaultStr) {
            if (keys != null) {
                String data = getMustacheDataAbbr(keys, sep, defaultStr);
                if(!TextUtils.isEmpty(data)){
                    data = data.replace("\n"," ");
                }
                defaultStr = TextUtils.isEmpty(data)?defaultStr:data;
            }
            return defaultStr;
        }

        // Short form: only the first line of each matching entry
        @Override
        protected String getMustacheDataAbbr(Integer keys, String sep, String defaultStr) {
            String keyStr = keys + "";
            // An exact match of the whole key value to one map key returns that entry's text up to
            // its first newline, or all of it when there is no newline.
            if (mCacheDataMap.containsKey(keyStr)) {
                return keys == 16? mCacheDataMap.get(keyStr).indexOf("\n") != -1?mCacheDataMap.get(keyStr).substring(0, mCacheDataMap.get(keyStr).indexOf("\n")):mCacheDataMap.get(keyStr):keys == 32768? mCacheDataMap.get(keyStr).indexOf("\n") != -1?mCacheDataMap.get(keyStr).substring(0, mCacheDataMap.get(keyStr).indexOf("\n")):mCacheDataMap.get(keyStr):mCacheDataMap.get(keyStr).indexOf("\n") != -1?mCacheDataMap.get(keyStr).substring(0, mCacheDataMap.get(keyStr).indexOf("\n")):mCacheDataMap.get(keyStr);
            } else {
                // No single entry matches, so every entry whose key is contained in the combined
                // key value, as judged by isContains, adds its first line followed by sep and a
                // space, in map order.
                String data = "";
                for (String key : mCacheDataMap.keySet()) {
                    // Blank keys are skipped because Integer.parseInt below throws
                    // NumberFormatException on them; every other map key must be a plain integer
                    // for the same reason.
                    if (TextUtils.isEmpty(key.trim())) {
                        continue;
                    }
                    int k = Integer.parseInt(key);
                    if (super.isContains(keys, k)) {
                        String dataTemp;
                        if(mCacheDataMap.get(key).indexOf("\n") != -1){
                            dataTemp = mCacheDataMap.get(key).substring(0,mCacheDataMap.get(key).indexOf("\n"));
                        }else{
                            dataTemp = mCacheDataMap.get(key);
                        }
                        data += dataTemp + sep + " ";
                    }
                }
                if (!TextUtils.isEmpty(data)) {
                    // Cutting two characters removes the trailing sep and space when sep is one
                    // character long.
                    if (data.endsWith(sep + " ")) {
                        return data.substring(0, data.length() - 2);
                    }
                    return data;
                }
                // No contained entry was found, so the caller's fallback is returned.
                return defaultStr;
            }
        }
    }

    @BindMustacheByName(dataPath = "sortby.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheSortby extends MustacheBase {

    }

    @BindMustacheByName(dataPath = "astrological_sign.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheAstrologicalSign extends MustacheBase {

    }

    /**
     * Key 1048576 marks the other car brand; the int and String checks and getOtherKey all use
     * that same value, so callers comparing either form stay consistent.
     */
    @BindMustacheByName(dataPath = "car_brand.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheCarBrand extends MustacheBase {
        public boolean isOther(int key) {
            return key == 1048576;
        }

        public boolean isOther(String key) {
            return !TextUtils.isEmpty(key) && "1048576".equals(key);
        }

        public String getOtherKey() {
            return "1048576";
        }
    }

    @BindMustacheByName(dataPath = "body_type_filter.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheFilterBodyType extends MustacheBase {

    }

    /**
     * Key "2" alone counts as the average body type.
     */
    @BindMustacheByName(dataPath = "body_type.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheBodyType extends MustacheBase {
        public boolean isAverage(String key) {
            return !TextUtils.isEmpty(key) && "2".equals(key);
        }
    }

    @BindMustacheByName(dataPath = "riding_habits.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheRidingHabits extends MustacheBase {

    }

    /**
     * Filter list bound to bike_moto_type_filter.mustache; unlike the other filter lists, its
     * getter sets no preselected entry.
     */
    @BindMustacheByName(dataPath = "bike_moto_type_filter.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheFilterBikeType extends MustacheBase {

    }

    @BindMustacheByName(dataPath = "bike_moto_type.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheBikeType extends MustacheBase {

    }

    /**
     * Any non-empty key other than "-3", "-2" and "-1" counts as an exact number of years, so for
     * example "5" returns true while "-2", null or empty return false.
     */
    @BindMustacheByName(dataPath = "been_positive_for.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheBeenPositiveFor extends MustacheBase {
        public boolean isExactYears(String key) {
            return !TextUtils.isEmpty(key) && !"-3".equals(key) && !"-2".equals(key) && !"-1".equals(key);
        }
    }

    @BindMustacheByName(dataPath = "activity_upload_type.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheActivityUploadType extends MustacheBase {

    }

    /**
     * DEFAULT is the key "2" for this category list, exposed as a string so it can be compared
     * with map keys directly.
     */
    @BindMustacheByName(dataPath = "activity_pick_category.mustache")
    @SuppressLint("ParcelCreator")
    public class MustacheActivityPickCategory extends MustacheBase {
        public static final String DEFAULT = "2";
    }
}
