/*
 * Declares an empty class with no fields or methods, so an instance carries no data beyond its
 * type.
 */
package com.tordevio.app.payroll.event;

public class PayrollFailedEvent {
}
