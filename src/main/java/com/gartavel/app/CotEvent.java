package com.gartavel.app;

/** One parsed CoT event, as CotEventParser fills it; text fields are never null. */
public final class CotEvent {
    /**
     * Each text field starts as "" so an event the parser leaves unfilled still reads as empty
     * text.
     */
    public String type = "";
    public String uid = "";
    public String how = "";
    public String callsign = "";
    // a TAK client's own position report (contact endpoint, takv, or protobuf contact/status)
    public boolean fromTakClient;
    public boolean isDetection;
    public boolean isChat;
    public String chatSenderCallsign = "";
    public String chatId = "";
    public String parentCallsign = "";
    public String remarks = "";
}
