/*
 * Pairs an algorithm identifier with its parameters and converts between that pair and a
 * two-element ASN.1 sequence. Instances come from the explicit parts, or from a parsed sequence
 * through fromObject, which hands back existing wrappers and null unchanged. toAsn1Primitive
 * writes the identifier and then the parameters as a DER sequence, the same order the sequence
 * constructor reads them back.
 */
package com.lorvatix.util.pki.crypto;

import com.lorvatix.util.pki.asn1.Asn1Primitive;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1Parameters;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.Asn1Encodable;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Identifier;

public class AlgorithmIdentifierWrapper implements Asn1Encodable {

    private Asn1Identifier identifier;

    private Asn1Parameters parameters;

    public AlgorithmIdentifierWrapper(Asn1Identifier _identifier,
                                      Asn1Parameters _parameters) {
        this.identifier = _identifier;
        this.parameters = _parameters;
    }

    /**
     * Element 0 must be an Asn1Identifier and element 1 an Asn1Parameters; any other element type
     * fails here with ClassCastException.
     */
    public AlgorithmIdentifierWrapper(Asn1Sequence sequence) {
        this.identifier = (Asn1Identifier)
                sequence.getObjectAt(0);
        this.parameters = (Asn1Parameters)
                sequence.getObjectAt(1);
    }

    public static AlgorithmIdentifierWrapper fromObject(Object obj) {
        // A null argument returns null rather than throwing; any type other than a wrapper or a
        // sequence reaches the IllegalArgumentException, which names that class.
        if (obj == null || obj instanceof AlgorithmIdentifierWrapper) {
            return (AlgorithmIdentifierWrapper) obj;
        }
        if (obj instanceof Asn1Sequence) {
            return new AlgorithmIdentifierWrapper((Asn1Sequence) obj);
        }
        throw new IllegalArgumentException("unknown object in factory " +
                obj.getClass().getName());
    }

    @Override
    public Asn1Primitive toAsn1Primitive() {
        // The identifier is added first so that re-reading the encoded sequence with the sequence
        // constructor finds it at index 0 again.
        Asn1ElementCollector v = new Asn1ElementList();
        v.add(this.identifier);
        v.add(this.parameters);

        return new Asn1DerSequence(v);
    }

    public Asn1Parameters getParameters() {
        return parameters;
    }

    public Asn1Identifier getIdentifier() {
        return identifier;
    }
}
