/*
 * Empty class with no members or behavior.
 */
package com.tormevex.user;

public class UserStub {
}
