/*
 * Describes one package's install progress, with a code, a status and a percent, together with the
 * listener that is told whenever that snapshot changes.
 */
package app.instant;

public interface InstallStatusContract {

    public static class InstallStatus {
        public int code;
        public int status;
        public float percent;

        public String packageName;

        /**
         * code is left out of the text.
         */
        @Override
        public String toString() {
            return "InstallStatus{"
                    + "pkg='" + packageName + '\''
                    + ", status=" + status
                    + ", percent=" + percent
                    + '}';
        }
    }

    public interface InstallStatusListener {

        void onStatusChanged(InstallStatus status);
    }
}
