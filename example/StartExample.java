/*
 * The start example: does the host's part and no more. It starts the server replacement on
 * loopback, lets Robolectric start the app as a device would (HostApplication: an Android ID and
 * the providers a device runs first, then the real ThirdPlatformApplication), points the SDK at the
 * server, launches the game's AppActivity, then reads calls from the file named by -Dcalls, one a
 * line, as the game script would make them:
 *   method arg...        ThirdPlatform's static method of that name
 *   MFSdk.method arg...  that method on MFSdk.getInstance(); a Context/Activity parameter gets the
 *                        game's activity, an interface parameter a proxy that prints each callback,
 *                        an enum its constant
 * After each call it runs the main looper until the answers settle and prints what a player would
 * see: scripts the game hears, activities started (the app's own are launched), toasts, dialogs.
 * Run: mvn -B -ntp test -Dtest=StartExample -Dcalls=example/calls.txt
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.client.RetrofitClient;
import com.eldavo.thirdplatform.HostApplication;
import com.eldavo.thirdplatform.ThirdPlatform;

import localserver.SdkServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs under Robolectric with HostApplication as the app, so the providers and
 * ThirdPlatformApplication start before run() does; the fields below carry state from one call
 * line to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StartExample {
    static {
        // Runs once, when this class is initialized, so the property already reads Dalvik when
        // run() starts the server and the activity.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Passed to every Context or Activity parameter of a called method; it is set only after the
     * activity is built.
     */
    private Activity game;
    /**
     * Count of bridge log lines already printed, so report() prints only lines added since its
     * last pass.
     */
    private int heard;
    /**
     * Last toast and dialog printed; they are compared by identity, so showing the same object
     * again is not reported twice.
     */
    private Toast toast;
    private Dialog dialog;

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer("YOUR_MF_GAME_ID", "YOUR_MF_APP_KEY");
        server.start();
        // Both base URLs are set before the activity is built, so any request made while the game
        // starts already reaches the loopback server.
        RetrofitClient.baseUrl = server.url();
        RetrofitClient.xtj_base = server.url();
        // setup() drives the activity through create, start and resume, as a device launch would.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("== game started, server at " + server.url());
        // Prints what the start-up produced before the first call runs.
        show();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Blank lines and lines that begin with # are skipped; the # test uses the untrimmed
            // line.
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                // A failing call is printed and the loop goes on; exceptions thrown inside the
                // called method arrive wrapped by Method.invoke.
                Object result = call(line.trim());
                if (result != null) System.out.println("  returns " + result);
            } catch (Exception e) {
                System.out.println("  fails: " + e);
            }
            // Runs after every call, whether it failed or not, so late answers of that call are
            // printed under its line.
            show();
        }
        server.stop();
    }

    private Object call(String line) throws Exception {
        List<String> words = new ArrayList<>();
        // A quoted run becomes one word without its quotes, anything else splits on whitespace:
        // MFSdk.login "a b" 3 gives MFSdk.login, a b and 3; "" gives one empty word.
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        // The line is trimmed and non-empty here, so there is always a first word to remove.
        String name = words.remove(0);
        boolean sdk = name.startsWith("MFSdk.");
        Class<?> type = sdk ? MFSdk.class : ThirdPlatform.class;
        // Drops the 6 characters of "MFSdk.", leaving the method name.
        if (sdk) name = name.substring(6);
        for (Method method : type.getMethods()) {
            // == binds tighter than &&, so for ThirdPlatform only static methods are tried, while
            // for MFSdk both static and instance methods are.
            if (!method.getName().equals(name) || sdk == Modifier.isStatic(method.getModifiers()) && !sdk) continue;
            Class<?>[] params = method.getParameterTypes();
            int given = 0;
            // Only parameters that are neither a Context (Activity included) nor an interface take
            // a word from the line; the first method whose name and word count match is used, and
            // getMethods gives them in no fixed order.
            for (Class<?> p : params) if (!Context.class.isAssignableFrom(p) && !p.isInterface()) given++;
            if (given != words.size()) continue;
            Object[] args = new Object[params.length];
            int next = 0;
            for (int i = 0; i < params.length; i++) {
                Class<?> p = params[i];
                if (Context.class.isAssignableFrom(p)) args[i] = game;
                else if (p.isInterface()) args[i] = printer(p);
                else args[i] = value(p, words.get(next++));
            }
            // A static method is called with no receiver, any other on the shared MFSdk instance.
            return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : MFSdk.getInstance(), args);
        }
        // Reached when no method matched the name and word count.
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " with " + words.size() + " arguments");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Class<?> type, String word) {
        // Boxed and primitive parameters parse the same way; a bad number throws
        // NumberFormatException, which run() prints as a failure.
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == float.class || type == Float.class) return Float.parseFloat(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        // parseBoolean gives true only for "true" in any case; every other word is false.
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        // The word must equal a constant's name exactly, e.g. desc for MFSort, or valueOf throws
        // IllegalArgumentException.
        if (type.isEnum()) return Enum.valueOf((Class) type, word);
        if (type == Uri.class) return Uri.parse(word);
        // Any other type gets the word itself, which suits String parameters.
        return word;
    }

    private static Object printer(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Methods declared on Object, such as toString and hashCode, are answered by the
            // interface's name string.
            if (method.getDeclaringClass() == Object.class) return method.invoke(type.getName());
            System.out.println("  callback " + type.getSimpleName() + "." + method.getName()
                    + (args == null ? "()" : Arrays.toString(args)));
            // Every callback is printed with its arguments and returns null.
            return null;
        });
    }

    /** Runs the main looper until nothing new has happened for half a second (at most ten). */
    private void show() throws InterruptedException {
        // With events at 0 and 300 ms, quiet moves to 800 ms and the loop ends there if nothing
        // else happens; end stops a steady stream of events at ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        long quiet = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < Math.min(end, quiet)) {
            // idle() runs every task queued on the main looper up to now.
            shadowOf(Looper.getMainLooper()).idle();
            if (report()) quiet = System.currentTimeMillis() + 500;
            // The pause lets other threads, such as network callbacks, post work that the next
            // idle() runs.
            Thread.sleep(20);
        }
    }

    private boolean report() {
        boolean any = false;
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        // Each printed line advances heard and marks that something happened.
        for (; heard < scripts.size(); heard++, any = true) {
            System.out.println("  game hears: " + scripts.get(heard).msg);
        }
        Intent intent;
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // printed once and the loop ends when the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            any = true;
            System.out.println("  activity started: " + (intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction())
                    + (intent.getData() != null ? " data=" + intent.getData() : "")
                    + (intent.getExtras() != null ? " extras=" + intent.getExtras() : ""));
            // Activities named by class are launched with their intent so their screens run;
            // AppActivity is skipped because the game is already running, and a class that cannot
            // be loaded is only noted.
            if (intent.getComponent() != null && !intent.getComponent().getClassName().equals(AppActivity.class.getName())) {
                try {
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                } catch (ClassNotFoundException e) {
                    System.out.println("  (not this app's activity)");
                }
            }
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            any = true;
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog dismissed before this pass sees it is not printed and not recorded.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            any = true;
            List<String> texts = new ArrayList<>();
            // Collects the visible texts of the dialog's whole window, title and buttons included.
            texts(latest.getWindow().getDecorView(), texts);
            System.out.println("  dialog: " + latest.getClass().getSimpleName() + " " + texts);
        }
        return any;
    }

    /**
     * Walks the tree depth first, in child order, and keeps only shown TextViews with non-empty
     * text; Buttons are TextViews, so their labels count.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
