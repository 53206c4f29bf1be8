/*
 * Robolectric tests that build the DySDK module the way the host does, through
 * UniHostExample.module on a fresh activity. They judge it by what Robolectric records: log
 * messages under the DouyinUtils and BDConvert tags, toasts and permission requests. Init state
 * would otherwise carry across tests through DouyinUtils' static flag, so setUp resets that flag
 * first. BDConvert.init reports onInitSuccess only through a post to the main looper, so tests
 * idle that looper after initAppLog before they expect any event to be sent.
 */
package com.norriria.usrcck.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DySDKTest {
    /**
     * The one permission that requestPermission is expected to ask for under request code 110, and
     * the one the tests grant so that checkPermission reports it.
     */
    private static final String[] PHONE = {"android.permission.READ_PHONE_STATE"};
    private Activity activity;
    private DySDK sdk;

    @Before
    public void setUp() throws Exception {
        // DouyinUtils keeps its init flag for the whole process: start each test before init.
        Field flag = DouyinUtils.class.getDeclaredField("isJuLiangInit");
        // set(null, false) works only because the field is static; setAccessible lets it be
        // written even when it is not public.
        flag.setAccessible(true);
        flag.set(null, false);
        // setup() takes the activity through create, start and resume, so it can show toasts and
        // record permission requests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast holds only while the first plugin listed in dcloud_uniplugins.json is DySDK.
        sdk = (DySDK) UniHostExample.module(activity);
    }

    /** The messages logged under the tag, one a line. */
    private static String log(String tag) {
        // Joins the messages in log order, so an equality check tests both count and order; with
        // nothing logged it returns an empty string, and messages a and b give a, newline, b,
        // newline.
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private void start(String isLog) {
        sdk.initSdk("app1", "ch1", isLog);
        sdk.initAppLog();
        // Runs the onInitSuccess that BDConvert.init posted; without this step, later events would
        // still find the SDK not initialised.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toastShowsLongText() {
        sdk.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The module is expected to use the long duration, not the short one.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void logcatLogsAtErrorLevel() {
        sdk.logcat("hi there");
        // get(0) expects nothing to have been logged under this tag before, so creating the module
        // must log nothing there.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("DouyinUtils").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("hi there", item.msg);
    }

    @Test
    public void initAppLogStartsSdkWithStoredValues() {
        start("0");
        // The appId and channel come from the earlier initSdk call; the full-width colons must
        // match the logged text exactly.
        assertEquals("initSdk\ninitAppLog\ninit -- appId：app1 -- channel：ch1\nonInitSuccess\n", log("DouyinUtils"));
    }

    @Test
    public void initAppLogWithoutActivityStartsNothing() throws Exception {
        // The instance context is an Application rather than an Activity, so init is expected to
        // stop right after it logs initAppLog.
        sdk = (DySDK) UniHostExample.module(RuntimeEnvironment.getApplication());
        start("1");
        assertEquals("initSdk\ninitAppLog\n", log("DouyinUtils"));
    }

    @Test
    public void onlyOneTurnsLoggingOnAndItStaysOn() {
        // Only the string 1 turns logging on. After true, BDConvert logs nothing; after 1 it logs,
        // and the later start with 0 does not turn logging off again.
        sdk.initSdk("app1", "ch1", "true");
        start("0");
        sdk.onEventLogin("reg");
        assertEquals("", log("BDConvert"));
        sdk.initSdk("app1", "ch1", "1");
        start("0");
        sdk.onEventLogin("reg");
        // The channel is empty because no install() ran, so the package file carries no channel.
        assertEquals("register [, true]\n", log("BDConvert"));
    }

    @Test
    public void onEventRegisterLogsPackageChannelAndSendsNothing() throws Exception {
        // Writes an archive whose comment is ch7; HumeSDK.getChannel reads it back from sourceDir.
        UniHostExample.install("ch7");
        start("0");
        sdk.onEventRegister("phone", true);
        // endsWith skips the init lines; nothing follows the regist line, so no onEventSendSuccess
        // was reported.
        assertTrue(log("DouyinUtils").endsWith("onInitSuccess\nregist registerType：phone -- channel：ch7 -- success：true\n"));
    }

    @Test
    public void onEventLoginSendsRegisterWithPackageChannel() throws Exception {
        UniHostExample.install("ch7");
        start("0");
        sdk.onEventLogin("reg");
        // The first value sent is the package channel, not the reg argument.
        assertTrue(log("DouyinUtils").endsWith("onInitSuccess\nonEventSendSuccess: register-[ch7, true]\n"));
    }

    @Test
    public void onEventPurchaseSendsPaidPurchase() {
        start("0");
        // All eight values are expected to go out in argument order, as the purchase array in the
        // log shows.
        sdk.onEventPurchase("coin", "gold", "g1", 5, "wx", "CNY", true, 600);
        assertTrue(log("DouyinUtils").endsWith("onInitSuccess\npay goodsType：coin -- goodsName：gold -- goodsId：g1 -- goodsNum：5 -- payChannel：wx"
                + " -- currency：CNY -- success：true -- amount：600\nonEventSendSuccess: purchase-[coin, gold, g1, 5, wx, CNY, true, 600]\n"));
    }

    @Test
    public void eventsAreNotSentBeforeInitSuccessOrForFailedPayment() {
        sdk.onEventLogin("reg");
        sdk.onEventPurchase("coin", "gold", "g1", 5, "wx", "CNY", true, 600);
        sdk.initSdk("app1", "ch1", "0");
        sdk.initAppLog();
        sdk.onEventLogin("reg");
        // Until this idle, onInitSuccess has not run, so the login on the line above is still
        // refused.
        shadowOf(Looper.getMainLooper()).idle();
        sdk.onEventPurchase("coin", "gold", "g1", 5, "wx", "CNY", false, 600);
        // Splitting into five pieces means the message appears four times in the log.
        assertEquals(5, log("DouyinUtils").split("sdk not init").length);
        assertEquals(false, log("DouyinUtils").contains("onEventSendSuccess"));
    }

    @Test
    public void checkPermissionGivesOneWhenGranted() {
        // Granting the permission on the shadow application makes the permission check pass for
        // the activity.
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        assertEquals("{\"code\":\"1\"}", sdk.checkPermission().toString());
    }

    @Test
    public void checkPermissionGivesZeroWithoutGrantOrInstance() {
        assertEquals("{\"code\":\"0\"}", sdk.checkPermission().toString());
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        // A DySDK built directly has no instance and so no context, and it still gives 0 after the
        // grant.
        assertEquals("{\"code\":\"0\"}", new DySDK().checkPermission().toString());
    }

    @Test
    public void grantedRequestPermissionRunsInitAppLog() {
        sdk.requestPermission();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(110, request.requestCode);
        assertEquals(PHONE[0], request.requestedPermissions[0]);
        // 0 is PackageManager.PERMISSION_GRANTED; the idle then runs the onInitSuccess that init
        // posted.
        sdk.onRequestPermissionsResult(110, PHONE, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log("DouyinUtils").endsWith("onInitSuccess\n"));
    }

    @Test
    public void deniedOrOtherPermissionResultStartsNothing() {
        // -1 is PERMISSION_DENIED, and 1 is not the request code 110, so neither result starts
        // init.
        sdk.onRequestPermissionsResult(110, PHONE, new int[]{-1});
        sdk.onRequestPermissionsResult(1, PHONE, new int[]{0});
        assertEquals("", log("DouyinUtils"));
    }

    @Test
    public void getChannelReadsInstalledPackage() throws Exception {
        UniHostExample.install("ch7");
        assertEquals("{\"dyChannel\":\"ch7\"}", sdk.getChannel());
    }

    @Test
    public void getChannelIsEmptyWithoutChannelOrActivity() throws Exception {
        // A null channel leaves the archive without a comment, which getChannel reports as empty.
        UniHostExample.install(null);
        assertEquals("{\"dyChannel\":\"\"}", sdk.getChannel());
        UniHostExample.install("ch7");
        // With an Application as the context, the channel is empty even though the package carries
        // ch7.
        sdk = (DySDK) UniHostExample.module(RuntimeEnvironment.getApplication());
        assertEquals("{\"dyChannel\":\"\"}", sdk.getChannel());
    }
}
