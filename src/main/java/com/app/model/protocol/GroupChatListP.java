/*
 * Empty subclass of BaseProtocol; every member comes from BaseProtocol.
 */
package com.app.model.protocol;

public class GroupChatListP extends BaseProtocol {
}
