package model;

/**
 * The login API's answer: {"success": true, "user": {"token", "id", "openId", "vip"}}.
 */
public final class LoginResponse {
    public boolean success;
    public LoginUser user;

    public boolean isSuccess() {
        return success;
    }

    public LoginUser getUser() {
        return user;
    }

    public static final class LoginUser {
        public String token;
        public long id;
        public String openId;
        /**
         * Null for a user without the Pro version.
         */
        public Object vip;

        public String getToken() {
            return token;
        }

        public long getId() {
            return id;
        }

        public String getOpenId() {
            return openId;
        }

        public Object getVip() {
            return vip;
        }
    }
}
