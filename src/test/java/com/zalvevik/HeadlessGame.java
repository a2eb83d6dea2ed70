package com.zalvevik;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.spells.spellgame.managers.ListenerManager;
import com.zalvevik.hiddenattacks.MainGame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.IntBuffer;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts MainGame once per test JVM as the desktop launcher does, on the headless backend with
 * a GL that does nothing (shaders report compiled), and runs test code on the game's thread.
 */
public class HeadlessGame {

    /** The platform requests the game made, in order. */
    public static final List<ListenerManager.ListenerType> calls = new CopyOnWriteArrayList<>();

    public static MainGame game;

    private static int standInPort;

    public static synchronized void start() throws Exception {
        if (game != null) return;
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                        ((IntBuffer) args[2]).put(0, (int) args[1] == GL20.GL_LINK_STATUS || name.equals("glGetShaderiv") ? 1 : 0);
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return name.equals("glGetError") ? 0 : 1;
                    if (type == boolean.class) return false;
                    return type == String.class ? "" : null;
                });
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs-test/" + UUID.randomUUID();
        game = new MainGame(new ListenerManager() {
            @Override
            public void call(ListenerType type) {
                calls.add(type);
            }
        });
        new HeadlessApplication(game, config);
        onGameThread(() -> { });
    }

    /** Runs the code on the game's thread and waits for it; its failure fails the test. */
    public static void onGameThread(Runnable code) throws Exception {
        FutureTask<Void> task = new FutureTask<>(code, null);
        Gdx.app.postRunnable(task);
        task.get(20, TimeUnit.SECONDS);
    }

    /** Presses and releases the actor as a tap on it would. */
    public static void press(Actor actor) {
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setTouchFocus(false);
            actor.fire(event);
        }
    }

    /** The button that a screen put on its stage under the given id. */
    public static Actor button(Stage stage, int id) {
        return stage.getRoot().findActor(Integer.toString(id));
    }

    /** Sends the game's plain-HTTP requests to the server on this port (0: no proxy). */
    public static void proxyTo(int port) {
        if (port == 0) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        } else {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(port));
        }
    }

    /** Starts the stand-in server on stubs/data once, and sends the game's requests to it. */
    public static synchronized void proxyToStandIn() throws Exception {
        if (standInPort == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                standInPort = socket.getLocalPort();
            }
            StandInServer.main(new String[]{Integer.toString(standInPort), "stubs/data"});
        }
        proxyTo(standInPort);
    }

    /** Waits until the condition, checked on the game's thread between its frames, holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        boolean[] holds = {false};
        for (int i = 0; i < 200 && !holds[0]; i++) {
            Thread.sleep(50);
            onGameThread(() -> holds[0] = condition.getAsBoolean());
        }
        if (!holds[0]) throw new AssertionError("timed out waiting for " + what);
    }

    /** A private field of the game's code, read as the screen holds it. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a private static field of the game's code, as a new start of the game would find it. */
    public static void setField(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
