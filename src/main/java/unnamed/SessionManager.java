package unnamed;

/** The signed-in user's session. Nobody is premium unless set so; the app itself never sets it. */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    /**
     * Starts false, so every premium-only save leads to sign-up until setPremium(true) is called.
     */
    private boolean premium = false;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
