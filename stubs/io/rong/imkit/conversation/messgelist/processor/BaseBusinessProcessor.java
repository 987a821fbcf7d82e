// Stand-in for the IM UI kit (io.rong.imkit, not served): the steps every conversation type shares; subclasses add their own.
package io.rong.imkit.conversation.messgelist.processor;

/**
 * Adds nothing to the interface defaults here, unlike the kit's class, which does the shared
 * steps.
 */
public class BaseBusinessProcessor implements IConversationBusinessProcessor {
}
