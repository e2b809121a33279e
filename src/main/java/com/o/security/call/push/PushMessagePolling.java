/*
 * Declares an empty class with no fields or methods.
 */
package com.o.security.call.push;

public class PushMessagePolling 
{
}
