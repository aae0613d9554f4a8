/*
 * Hooks CpLoginHandler calls around each login: start, then success or fail, then finished.
 */
package app.instant;

public interface LoginListener{

    /**
     * 开始登录
     */
    void onLoginStart();

    /**
     * 登录结束,无论成功失败
     */
    void onLoginFinished();

    /**
     * 登录成功
     */
    void onLoginSuccess();

    /**
     * 登录失败
     */
    void onLoginFail();
}
