package net.garvotec.commons.li;

/**
 * The data of a licence server's response, handed to WorkflowPolicy.processServerResponse.
 */
public class ResponseData {
}
