/*
 * Converts JSON objects to ProfileDataKt and back with Moshi. fromJson reads the keys in any order
 * and matches each against options by index. Each value goes into a local, and that field's bit in
 * _mask0 is cleared. After the closing brace it calls ProfileDataKt's default-argument
 * constructor, which uses the class default for every field whose bit is still set. toJson writes
 * all 32 keys in one fixed order through five delegate adapters taken from the Moshi instance, and
 * the constructor found by reflection is kept in constructorRef across calls.
 */
package nl.briberel.network.dtos.auth.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every nested adapter is fetched from the given Moshi once, when this adapter is built, so
 * parsing does no type lookups.
 */
internal class ProfileDataKtJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileDataKt>() {

    /**
     * Each name's position is the number selectName returns and the when branch it picks.
     * Reordering or inserting a name means renumbering the branches and their mask bits together.
     * The names are the exact JSON keys, including mixed case such as userPCLevelEpg and
     * retailerID.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "smartCardNumber", "crmAccountPurchaseBlockingThresholdValue",
            "userPcLevelVod", "userPCLevelEpg", "userRememberPinFlag", "crmAccountStatus",
            "statusDescription", "isFirstLogin", "qualitySetting", "crmAccountType",
            "userPcExtendedRatings", "userParentalControl", "storedParentalControlPin",
            "storedPurchasePin", "streamingEnabled", "userId", "username", "flagPayPal",
            "rememberPurchasedPin", "accountUsername", "mobilePhone", "isMasterAccount", "isAdmin",
            "isPurchaseAllowed", "language", "loglevel", "advTags", "globalAdvTags", "packageList",
            "userType", "userOptions", "retailerID")

    /**
     * Shared by every plain String field; the last argument only names the field in Moshi's error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "smartCardNumber")

    /**
     * Uses the boxed Integer class, so the threshold can be read, stored and passed to the
     * constructor as null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "crmAccountPurchaseBlockingThresholdValue")

    /**
     * The same String type as stringAdapter, used only for accountUsername and retailerID, the two
     * String fields whose branches reject an explicit JSON null.
     */
    private val accountUsernameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "accountUsername")

    /**
     * The List<PackageList> type is built at runtime because a Java class literal cannot carry a
     * type argument.
     */
    private val packageListAdapter: JsonAdapter<List<PackageList>> = moshi.adapter(Types.newParameterizedType(List::class.java, PackageList::class.java), emptySet(), "packageList")

    /**
     * Same runtime parameterized type, here List<String>.
     */
    private val userOptionsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "userOptions")

    @Volatile
    private var constructorRef: Constructor<ProfileDataKt>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"ProfileDataKt"})"

    override fun fromJson(reader: JsonReader): ProfileDataKt {
        reader.beginObject()
        // Starts with all 32 bits set, meaning every field takes its default; reading the key at
        // option index n clears bit n. For example, a body holding only userPcLevelVod (index 2)
        // ends with -1 and 0xfffffffb = 0xfffffffb, so only that argument is taken as given.
        var _mask0 = -1

        // Every local starts null. A null whose bit is still set means the key was absent, so the
        // class default applies; a JSON null clears the bit and passes null itself.
        var smartCardNumber: String? = null
        var crmAccountPurchaseBlockingThresholdValue: Int? = null
        var userPcLevelVod: String? = null
        var userPCLevelEpg: String? = null
        var userRememberPinFlag: String? = null
        var crmAccountStatus: String? = null
        var statusDescription: String? = null
        var isFirstLogin: String? = null
        var qualitySetting: String? = null
        var crmAccountType: String? = null
        var userPcExtendedRatings: String? = null
        var userParentalControl: String? = null
        var storedParentalControlPin: String? = null
        var storedPurchasePin: String? = null
        var streamingEnabled: String? = null
        var userId: String? = null
        var username: String? = null
        var flagPayPal: String? = null
        var rememberPurchasedPin: String? = null
        var accountUsername: String? = null
        var mobilePhone: String? = null
        var isMasterAccount: String? = null
        var isAdmin: String? = null
        var isPurchaseAllowed: String? = null
        var language: String? = null
        var loglevel: String? = null
        var advTags: String? = null
        var globalAdvTags: String? = null
        var packageList: List<PackageList>? = null
        var userType: String? = null
        var userOptions: List<String>? = null
        var retailerID: String? = null

        while (reader.hasNext()) {
            // selectName gives the matching option's index, or -1 for any unknown key. A repeated
            // key runs its branch again, so the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    smartCardNumber = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    crmAccountPurchaseBlockingThresholdValue = intAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    userPcLevelVod = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    userPCLevelEpg = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    userRememberPinFlag = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    crmAccountStatus = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    statusDescription = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    isFirstLogin = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    qualitySetting = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    crmAccountType = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    userPcExtendedRatings = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    userParentalControl = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    storedParentalControlPin = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    storedPurchasePin = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    streamingEnabled = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    userId = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffff7fff.toInt()
                }

                16 -> {
                    username = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffeffff.toInt()
                }

                17 -> {
                    flagPayPal = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffdffff.toInt()
                }

                18 -> {
                    rememberPurchasedPin = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffbffff.toInt()
                }

                19 -> {
                    // An explicit JSON null here throws a JsonDataException naming the field,
                    // unlike the plain String fields, which accept null. An absent key is never
                    // checked and leaves the default.
                    accountUsername = accountUsernameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accountUsername", "accountUsername", reader)

                    _mask0 = _mask0 and 0xfff7ffff.toInt()
                }

                20 -> {
                    mobilePhone = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffefffff.toInt()
                }

                21 -> {
                    isMasterAccount = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffdfffff.toInt()
                }

                22 -> {
                    isAdmin = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffbfffff.toInt()
                }

                23 -> {
                    isPurchaseAllowed = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xff7fffff.toInt()
                }

                24 -> {
                    language = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfeffffff.toInt()
                }

                25 -> {
                    loglevel = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfdffffff.toInt()
                }

                26 -> {
                    advTags = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfbffffff.toInt()
                }

                27 -> {
                    globalAdvTags = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xf7ffffff.toInt()
                }

                28 -> {
                    // Same rule as accountUsername: present but null fails, while absent falls
                    // back to the constructor default.
                    packageList = packageListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("packageList", "packageList", reader)

                    _mask0 = _mask0 and 0xefffffff.toInt()
                }

                29 -> {
                    userType = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xdfffffff.toInt()
                }

                30 -> {
                    userOptions = userOptionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userOptions", "userOptions", reader)

                    _mask0 = _mask0 and 0xbfffffff.toInt()
                }

                31 -> {
                    // The JSON key is retailerID but the error names the property retailerId; the
                    // value goes through accountUsernameAdapter under the same null rule.
                    retailerID = accountUsernameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("retailerId", "retailerID", reader)

                    // Index 31 owns the sign bit, so 0x7fffffff already fits an Int and needs no
                    // toInt(). 32 fields fill the single mask Int exactly, so a 33rd field would
                    // need a second mask argument in the constructor call.
                    _mask0 = _mask0 and 0x7fffffff
                }

                -1 -> {
                    // Consumes an unknown key's name and its whole value, nested objects or arrays
                    // included, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so the caller's reader continues after this object.
        reader.endObject()
        // The parameter list is the 32 field types in ProfileDataKt's declared order, then the Int
        // mask and the DefaultConstructorMarker. Any mismatch with the class makes
        // getDeclaredConstructor throw NoSuchMethodException. Only the first call reflects; later
        // calls reuse constructorRef.
        val localConstructor: Constructor<ProfileDataKt> = constructorRef
                ?: ProfileDataKt::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // Arguments follow constructor order, then the mask and a null marker. An exception thrown
        // inside the constructor arrives wrapped in InvocationTargetException.
        return localConstructor.newInstance(smartCardNumber, crmAccountPurchaseBlockingThresholdValue, userPcLevelVod, userPCLevelEpg, userRememberPinFlag, crmAccountStatus, statusDescription, isFirstLogin, qualitySetting, crmAccountType, userPcExtendedRatings, userParentalControl, storedParentalControlPin, storedPurchasePin, streamingEnabled, userId, username, flagPayPal, rememberPurchasedPin, accountUsername, mobilePhone, isMasterAccount, isAdmin, isPurchaseAllowed, language, loglevel, advTags, globalAdvTags, packageList, userType, userOptions, retailerID, _mask0, null)
    }

    /**
     * Writes every property under its JSON name, in the same order as options, with retailerId
     * written as retailerID. A null root value throws instead of writing null.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileDataKt?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("smartCardNumber")
        // Null property values still go through their adapter; whether the name appears in the
        // output then depends on the writer's serializeNulls setting.
        stringAdapter.toJson(writer, value_.smartCardNumber)
        writer.name("crmAccountPurchaseBlockingThresholdValue")
        intAdapter.toJson(writer, value_.crmAccountPurchaseBlockingThresholdValue)
        writer.name("userPcLevelVod")
        stringAdapter.toJson(writer, value_.userPcLevelVod)
        writer.name("userPCLevelEpg")
        stringAdapter.toJson(writer, value_.userPCLevelEpg)
        writer.name("userRememberPinFlag")
        stringAdapter.toJson(writer, value_.userRememberPinFlag)
        writer.name("crmAccountStatus")
        stringAdapter.toJson(writer, value_.crmAccountStatus)
        writer.name("statusDescription")
        stringAdapter.toJson(writer, value_.statusDescription)
        writer.name("isFirstLogin")
        stringAdapter.toJson(writer, value_.isFirstLogin)
        writer.name("qualitySetting")
        stringAdapter.toJson(writer, value_.qualitySetting)
        writer.name("crmAccountType")
        stringAdapter.toJson(writer, value_.crmAccountType)
        writer.name("userPcExtendedRatings")
        stringAdapter.toJson(writer, value_.userPcExtendedRatings)
        writer.name("userParentalControl")
        stringAdapter.toJson(writer, value_.userParentalControl)
        writer.name("storedParentalControlPin")
        stringAdapter.toJson(writer, value_.storedParentalControlPin)
        writer.name("storedPurchasePin")
        stringAdapter.toJson(writer, value_.storedPurchasePin)
        writer.name("streamingEnabled")
        stringAdapter.toJson(writer, value_.streamingEnabled)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.name("flagPayPal")
        stringAdapter.toJson(writer, value_.flagPayPal)
        writer.name("rememberPurchasedPin")
        stringAdapter.toJson(writer, value_.rememberPurchasedPin)
        writer.name("accountUsername")
        // accountUsername and retailerId are written through the same adapter that reads them.
        accountUsernameAdapter.toJson(writer, value_.accountUsername)
        writer.name("mobilePhone")
        stringAdapter.toJson(writer, value_.mobilePhone)
        writer.name("isMasterAccount")
        stringAdapter.toJson(writer, value_.isMasterAccount)
        writer.name("isAdmin")
        stringAdapter.toJson(writer, value_.isAdmin)
        writer.name("isPurchaseAllowed")
        stringAdapter.toJson(writer, value_.isPurchaseAllowed)
        writer.name("language")
        stringAdapter.toJson(writer, value_.language)
        writer.name("loglevel")
        stringAdapter.toJson(writer, value_.loglevel)
        writer.name("advTags")
        stringAdapter.toJson(writer, value_.advTags)
        writer.name("globalAdvTags")
        stringAdapter.toJson(writer, value_.globalAdvTags)
        writer.name("packageList")
        packageListAdapter.toJson(writer, value_.packageList)
        writer.name("userType")
        stringAdapter.toJson(writer, value_.userType)
        writer.name("userOptions")
        userOptionsAdapter.toJson(writer, value_.userOptions)
        writer.name("retailerID")
        accountUsernameAdapter.toJson(writer, value_.retailerId)
        writer.endObject()
    }
}
