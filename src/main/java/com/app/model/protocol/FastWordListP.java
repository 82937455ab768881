package com.app.model.protocol;

public class FastWordListP extends BaseProtocol {
}
