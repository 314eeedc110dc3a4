/*
 * Empty class that does not implement BaseEvent and carries no data beyond its type.
 */
package com.norrovel.dating.lib.event;

public class LoginIMfailEvent {
}
