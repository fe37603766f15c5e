/*
 * Declares an empty model type with no fields or methods of its own.
 */
package com.cybemex.smarthome.model.usermanagement;

public class RegisterSSO {
}
