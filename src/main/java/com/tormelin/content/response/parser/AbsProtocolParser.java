package com.tormelin.content.response.parser;

import java.io.Serializable;

public class AbsProtocolParser implements Serializable {
}
