/*
 * Empty base class that TweetUs extends; it adds no fields or behaviour.
 */
package com.galvotro.apps.cr;

public class Us {
}
