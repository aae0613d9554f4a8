package com.oplus.instant.router.callback;

/**
 * The answer of the instant platform to a request of {@link com.oplus.instant.router.Instant}.
 */
public abstract class Callback {

    public abstract void onResponse(Response response);

    /**
     * code 1 is success.
     */
    public static class Response {
        private final int code;
        private final String msg;

        public Response(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
