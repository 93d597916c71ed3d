package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

import java.util.List;
import java.util.Map;

/**
 * A message payload from the page, with its event and return names; sender, receiver and args may
 * be absent.
 */
class MsgPayloadDTO {
    public String type;
    public String __event__;
    public String __ret__;
    @Optional
    public String sender;
    @Optional
    public List<String> receiver;
    @Optional
    public Map<String, String> args;
}
