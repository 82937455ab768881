/*
 * Extends BaseProtocol with one list of Respond entries, null until assigned.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Respond;

import java.util.List;

public class FastWordListP extends BaseProtocol {
    public List<Respond> responds;
}
