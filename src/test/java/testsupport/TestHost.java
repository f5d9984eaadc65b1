package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the host does around the app in tests: the stand-in server on the port the settings name,
 * a fresh process for the app's singletons, and the main looper turning while background work
 * finishes.
 */
public final class TestHost {
    public static final int PORT = 18765;

    private TestHost() {
    }

    /** Serves a copy of stubs/data, with each "key=value" line of data/guru/update.properties set as given. */
    public static StandInServer serve(String... updateSettings) throws Exception {
        File data = Files.createTempDirectory("standin").toFile();
        copy(new File("stubs/data"), data);
        File update = new File(data, "guru/update.properties");
        String text = new String(Files.readAllBytes(update.toPath()), "UTF-8");
        for (String setting : updateSettings) {
            String key = setting.substring(0, setting.indexOf('='));
            text = text.replaceAll("(?m)^" + key.replace(".", "\\.") + "=.*$", setting);
        }
        Files.write(update.toPath(), text.getBytes("UTF-8"));
        return new StandInServer(PORT, data).start();
    }

    private static void copy(File from, File to) throws Exception {
        for (File f : from.listFiles()) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                t.mkdirs();
                copy(f, t);
            } else {
                Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Clears the static instance fields of the given classes, as a new process would have them. */
    public static void newProcess(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Zeroes the static fields of a class that keeps state in plain statics. */
    public static void clearStatics(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, f.getType() == long.class ? (Object) 0L : f.getType() == int.class ? (Object) 0
                        : f.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    /**
     * Whether the Guru statistics still on the device count the key (e.g. "c_12001"). Read straight
     * from the store: collecting them would change what an upload in flight resets.
     */
    public static boolean counts(Context context, String key) {
        return context.getSharedPreferences("guru_stat", Context.MODE_PRIVATE).contains(key);
    }

    /**
     * Turns the main looper until the condition holds, its clock keeping pace with the real one;
     * false after 10 s.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
