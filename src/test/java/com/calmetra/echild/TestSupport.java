package com.calmetra.echild;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.tormevex.user.LoginActivity;
import com.tormevex.user.LoginNavigator;

import standin.StandInServer;

/** Shared test helpers: the stand-in server, and waiting for background work while the main looper runs. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Filled on the first call and then reused for the rest of the JVM.
     */
    private static List<Field> singletons;

    /**
     * Starts the stand-in server (once per JVM) with fresh seed data, and forgets the app's singletons, which would
     * otherwise outlive the application and database of the test before (singletons made when their class loads
     * stay).
     */
    public static StandInServer server() {
        StandInServer.start();
        try {
            for (Field field : singletons()) {
                // The fields are static, so the target object is null.
                field.set(null, null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return StandInServer.reset();
    }

    /**
     * Finds static, non-final fields in the app packages whose type is exactly their own class.
     * Fields typed as a superclass or interface are not included, and neither are fields of nested
     * classes.
     */
    private static List<Field> singletons() throws Exception {
        if (singletons == null) {
            singletons = new ArrayList<>();
            // Four getParent calls climb from com/calmetra/echild/Tabhome.class to the class-path
            // root. This needs classes in a directory, because Paths.get cannot open a jar URI
            // without a file system.
            Path root = Paths.get(TestSupport.class.getResource("Tabhome.class").toURI()).getParent().getParent().getParent().getParent();
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                // Files with '$' are nested or anonymous classes and are skipped.
                files = walk.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).collect(Collectors.toList());
            }
            for (Path file : files) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                if (!name.startsWith("com.calmetra.") && !name.startsWith("com.tormevex.")) {
                    continue;
                }
                // Passing false loads the class without running its static initializer, so no new
                // singleton is created.
                Class<?> type = Class.forName(name, false, TestSupport.class.getClassLoader());
                if (Application.class.isAssignableFrom(type)) {
                    continue;
                }
                Set<String> eager = new HashSet<>();
                // Any field touched by a field instruction in <clinit> is skipped, because
                // clearing it would not recreate it. The match is by name only, whatever the owner
                // or opcode.
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public MethodVisitor visitMethod(int access, String method, String desc, String sig, String[] ex) {
                        // Returning null skips every method except the static initializer.
                        return !method.equals("<clinit>") ? null : new MethodVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitFieldInsn(int opcode, String owner, String field, String fieldDesc) {
                                eager.add(field);
                            }
                        };
                    }
                }, ClassReader.SKIP_DEBUG);
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type
                            && !eager.contains(field.getName())) {
                        // Needed for private fields; otherwise the set call in server() throws.
                        field.setAccessible(true);
                        singletons.add(field);
                    }
                }
            }
        }
        return singletons;
    }

    /** The id the server gives 乐乐 (13800000007) at login. */
    public static final String LEARNER_ID = "7";

    /** Fresh seed data, clips that last 3 s, and (when asked) user 7 "乐乐" logged in on the login screen. */
    public static void learner(boolean loggedIn) {
        server();
        // Every clip reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        if (loggedIn) {
            login("13800000007", "secret7");
        }
    }

    /** A plain screen to start others from. */
    public static Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for the screen the given activity asks for, and starts it. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        // peek leaves the intent in place, and the next line consumes it.
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        // Building from the recorded intent passes its extras to the screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in on the app's login screen as a user would, and destroys the screen once it has finished. */
    public static void login(String mobile, String passwd) {
        Application app = RuntimeEnvironment.getApplication();
        // The start is recorded on the application's shadow, which is why the intent is read from
        // there.
        LoginNavigator.openLogin(app);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        LoginActivity login = controller.get();
        ((TextView) login.findViewById(com.tormevex.user.R.id.mobileText)).setText(mobile);
        ((TextView) login.findViewById(com.tormevex.user.R.id.passwdText)).setText(passwd);
        login.findViewById(com.tormevex.user.R.id.sendBtn).performClick();
        // The login screen finishes itself once the login has gone through.
        waitFor(login::isFinishing);
        // Destroys the screen so it does not stay alive into the test's own steps.
        controller.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock time. A condition that is already true returns after one idle.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the final state change queued on the main looper.
        idle();
    }

    /** Runs a step while the network is down (the proxy setting points at a closed port) and waits until done. */
    public static void offline(Runnable step, BooleanSupplier done) {
        // http.proxyPort must already be set, because setProperty in the finally block throws on a
        // null value.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
            waitFor(done);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Real time passes while the main looper runs. */
    public static void pass(long millis) {
        // nanoTime does not jump when the system clock changes, unlike currentTimeMillis.
        long end = System.nanoTime() / 1000000 + millis;
        while (System.nanoTime() / 1000000 < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only tasks that are due now. advance moves the looper clock itself, while pass lets
        // real time go by.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the clock of the main looper by the given time and runs what is then due. */
    public static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The visible texts under a view, top to bottom, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Texts come depth first, in child order, not by screen position.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
