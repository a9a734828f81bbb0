// Stand-in of the Hyphenate chat SDK: a conversation, known by its peer id.
package com.hyphenate.chat;

public class EMConversation {
}
