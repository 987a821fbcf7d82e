/*
 * Public face of the package-private KitServer for tests in other packages: each method passes
 * straight to the wrapped instance or its server, so set-up and waiting behave exactly as in
 * KitServer.
 */
package cn.rongcloud.rce.lib;

import java.util.function.Consumer;

/**
 * KitServer for tests of other packages: the app-server stand-in and the kit's task layer against it.
 */
public final class KitServerAccess {
    private final KitServer kit;

    public KitServerAccess() throws Exception {
        kit = new KitServer();
    }

    /** The kit started by the program itself against the stand-in: see KitServer(Consumer). */
    public KitServerAccess(Consumer<String> start) throws Exception {
        kit = new KitServer(start);
    }

    public void login(String account, String password) throws InterruptedException {
        kit.login(account, password);
    }

    /**
     * Redeclared public because KitServer.Check is package-private; await adapts it with
     * check::ok.
     */
    public interface Check {
        boolean ok();
    }

    public static void await(Check check) throws InterruptedException {
        KitServer.await(check::ok);
    }

    /**
     * Reads, from the server's live state, the id it keeps for the friend request of this receiver
     * and requester.
     */
    public String friendRequestId(String receiver, String requester) {
        return kit.server.state().friendRequestId(receiver, requester);
    }

    /** The stand-in's address, as a user types it in the kit's server list. */
    public String baseUrl() {
        return kit.base;
    }

    public void stop() {
        kit.stop();
    }
}
