/*
 * Empty abstract base class that declares no members or behaviour.
 */
package app.instant;

public abstract class LogSinkBase {
}
