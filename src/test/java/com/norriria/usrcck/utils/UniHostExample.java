/*
 * Plays the uni-app host's part under Robolectric, and DySDKTest builds its module the same way.
 * module() creates, by reflection, the first plugin that dcloud_uniplugins.json names. It then
 * gives that plugin an AbsSDKInstance holding the context and calls onActivityCreate. install()
 * sets the channel that the installed package file carries. run() is a scripted driver: it reads
 * semicolon-separated calls from the system property calls and invokes the matching UniJSMethod
 * methods, converting words to int or boolean where needed. It prints each result, then answers
 * any new permission request by granting or denying it, as the grant property says, and passes the
 * answer back through onRequestPermissionsResult.
 */
package com.norriria.usrcck.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipOutputStream;

/** Does the uni-app host's part; the README tells how to start it. */
@RunWith(RobolectricTestRunner.class)
public class UniHostExample {

    /** Creates the module that dcloud_uniplugins.json registers, its instance holding the context. */
    static UniModule module(Context context) throws Exception {
        // The path is relative to the working directory, so this must run from the module folder;
        // only the first plugin of the first nativePlugins entry is used.
        JSONObject plugin = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/dcloud_uniplugins.json"))))
                .getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins").getJSONObject(0);
        // The class named there needs a public constructor that takes no arguments.
        UniModule module = (UniModule) Class.forName(plugin.getString("class")).getConstructor().newInstance();
        // The field is declared on UniModule itself, so it is looked up there rather than on the
        // subclass.
        Field instance = UniModule.class.getDeclaredField("mUniSDKInstance");
        instance.setAccessible(true);
        instance.set(module, new AbsSDKInstance(context));
        // Called after the instance is set, so onActivityCreate can already reach the context.
        module.onActivityCreate();
        return module;
    }

    /** Points the app's installed package at a new file that carries the channel, null for none. */
    static void install(String channel) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The archive has no entries, only this comment; a null channel leaves it without one.
            zip.setComment(channel);
        }
        // Each call makes a new temp file and points sourceDir at it; sourceDir is the path that
        // HumeSDK.getChannel opens.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void run() throws Exception {
        // Sends all Log output to standard output, so it prints alongside the call trace.
        ShadowLog.stream = System.out;
        install(System.getProperty("apk.channel"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniModule module = module(activity);
        // Boolean.getBoolean is true only when the property grant equals true, ignoring case.
        boolean grant = Boolean.getBoolean("grant");
        // For example, calls set to "initSdk app1 ch1 1; initAppLog" gives two calls; an empty
        // part, such as the one after a trailing semicolon, trims to an empty first word and is
        // skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            // Every public method with that name and the UniJSMethod annotation is invoked, so
            // overloads each run; methods without the annotation are never reached.
            for (Method method : module.getClass().getMethods()) {
                if (!method.getName().equals(words[0]) || !method.isAnnotationPresent(UniJSMethod.class)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Words are taken by position, so a call with too few words throws, and extra
                    // words are ignored.
                    String word = words[i + 1];
                    // For example, 5 for an int parameter becomes the int 5, and true for a
                    // boolean parameter becomes true; every other parameter type gets the raw
                    // string, and parseBoolean turns 1 into false.
                    args[i] = types[i] == int.class ? Integer.parseInt(word) : types[i] == boolean.class ? Boolean.parseBoolean(word) : word;
                }
                // Remembered before the call, so that only a request made by this call counts as
                // new; requests are compared by identity.
                PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                Object result = method.invoke(module, args);
                if (result != null) {
                    System.out.println("= " + result);
                }
                shadowOf(Looper.getMainLooper()).idle();
                PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && request != asked) {
                    // A new int array is all 0, which is PERMISSION_GRANTED; granting also updates
                    // the shadow application so that later permission checks agree.
                    int[] results = new int[request.requestedPermissions.length];
                    if (grant) {
                        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                    } else {
                        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    }
                    System.out.println("answered request " + request.requestCode + ", grant=" + grant);
                    module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    // Runs whatever the permission result posted, such as onInitSuccess.
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        // Prints null when no toast was shown.
        System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
    }
}
