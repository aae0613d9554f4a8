/*
 * Sorts a failure into a category by walking to its innermost cause and matching that exception's
 * type, then renders the constant's name, sometimes with the cause's class and message.
 * getErrorFromException chooses among all categories itself. The four stage helpers are for
 * callers that already know where the failure happened (connect, TLS, request or response) and
 * only refine within that stage.
 */
package com.nearme.network.monitor;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Short names for the ways a request fails, used in monitor reports. A name may be followed by
 * the exception's message.
 */
public enum NetError {
    unknownHost,
    connError_timeout,
    connError_refused,
    connError_unreachable,
    connError_other,
    sslError_handshake,
    sslError_peerUnverified,
    sslError_other,
    reqError,
    respError_timeout,
    respError_other,
    error_other;

    /**
     * The kind of any failure; with detail, followed by its class and message. No exception gives
     * "".
     */
    public static String getErrorFromException(Throwable e, boolean detail) {
        if (e == null) {
            return "";
        }
        NetError kind;
        // Only the innermost cause is matched, so an IOException wrapping an UnknownHostException
        // still counts as unknownHost.
        Throwable root = rootCause(e);
        if (root instanceof UnknownHostException) {
            kind = unknownHost;
        } else if (root instanceof SSLException) {
            kind = sslKind(root);
        } else if (root instanceof ConnectException || root instanceof NoRouteToHostException
                || root instanceof PortUnreachableException) {
            kind = connKind(root);
        } else if (root instanceof SocketTimeoutException) {
            // SocketTimeoutException is not among the connect types above, so here every socket
            // timeout counts as a response timeout; only getConnErrorFromException yields
            // connError_timeout.
            kind = respError_timeout;
        } else {
            kind = error_other;
        }
        // Example: a ConnectException with message "refused" and detail true gives
        // "connError_refused: java.net.ConnectException refused".
        return detail ? kind + ": " + root.getClass().getName() + " " + root.getMessage() : kind.toString();
    }

    public static String getConnErrorFromException(Exception e) {
        // Unlike getErrorFromException, this never adds the class name, and any cause outside the
        // connect types becomes connError_other.
        return e == null ? "" : connKind(rootCause(e)) + ": " + rootCause(e).getMessage();
    }

    public static String getSslErrorFromException(Exception e) {
        return e == null ? "" : sslKind(rootCause(e)) + ": " + rootCause(e).getMessage();
    }

    public static String getReqErrorFromException(Exception e) {
        return e == null ? "" : reqError + ": " + rootCause(e).getMessage();
    }

    public static String getRespErrorFromException(Exception e) {
        if (e == null) {
            return "";
        }
        Throwable root = rootCause(e);
        // SocketTimeoutException extends InterruptedIOException, so a read timeout lands on
        // respError_timeout.
        return (root instanceof InterruptedIOException ? respError_timeout : respError_other)
                + ": " + root.getMessage();
    }

    private static NetError connKind(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return connError_timeout;
        } else if (t instanceof ConnectException) {
            return connError_refused;
        } else if (t instanceof NoRouteToHostException || t instanceof PortUnreachableException) {
            return connError_unreachable;
        }
        return connError_other;
    }

    private static NetError sslKind(Throwable t) {
        if (t instanceof SSLHandshakeException) {
            return sslError_handshake;
        } else if (t instanceof SSLPeerUnverifiedException) {
            return sslError_peerUnverified;
        }
        return sslError_other;
    }

    private static Throwable rootCause(Throwable t) {
        // Stops at a null cause or at a cause that names itself.
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }
}
