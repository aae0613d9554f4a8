/*
 * A CardDto that adds no fields or behavior of its own.
 */
package app.instant;

public class SimpleCardDto extends CardDto {

}
