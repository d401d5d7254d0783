package com.tordevio.app.loads.event;

/**
 * Asks for the workflow actions still pending to be sent.
 */
public class ProcessWorkflowEvent {
}
