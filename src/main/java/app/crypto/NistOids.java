/*
 * Defines fixed ASN.1 object identifiers for NIST algorithms as a tree: every constant after
 * nistAlgorithms is made by appending arcs to a parent with branch. Because each derived id reads
 * its parent, a parent must be declared above its children.
 */
package app.crypto;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Container of NIST object ids.
 * <p>
 * nistAlgorithms :
 * {iso(1) member-body(2) usa(840) nist(101) csor(3) 4}
 */
public interface NistOids
{

    ASN1ObjectIdentifier nistAlgorithms = new ASN1ObjectIdentifier("2.16.840.1.101.3.4");

    /**
     * branch takes a dotted suffix of several arcs, so hashAlgs is 2.16.840.1.101.3.4.2.1; the
     * next three differ only in the last arc.
     */
    ASN1ObjectIdentifier hashAlgs = nistAlgorithms.branch("2.1");

    ASN1ObjectIdentifier signAlgs = nistAlgorithms.branch("2.2");

    ASN1ObjectIdentifier hmacAlgs = nistAlgorithms.branch("2.3");

    ASN1ObjectIdentifier kemAlgs = nistAlgorithms.branch("2.4");

    // AES
    ASN1ObjectIdentifier aes = nistAlgorithms.branch("1");

    /**
     * The aes128 group takes arcs 1 to 7 under aes, so aes128Ecb is 2.16.840.1.101.3.4.1.1.
     */
    ASN1ObjectIdentifier aes128Ecb = aes.branch("1");
    ASN1ObjectIdentifier aes128Cbc = aes.branch("2");
    ASN1ObjectIdentifier aes128Ofb = aes.branch("3");
    ASN1ObjectIdentifier aes128Cfb = aes.branch("4");
    ASN1ObjectIdentifier aes128Wrap = aes.branch("5");
    ASN1ObjectIdentifier aes128Gcm = aes.branch("6");
    ASN1ObjectIdentifier aes128Ccm = aes.branch("7");

    /**
     * The same mode order repeats with 20 added to each arc, e.g. Gcm is 6 above and 26 here.
     */
    ASN1ObjectIdentifier aes192Ecb = aes.branch("21");
    ASN1ObjectIdentifier aes192Cbc = aes.branch("22");
    ASN1ObjectIdentifier aes192Ofb = aes.branch("23");
    ASN1ObjectIdentifier aes192Cfb = aes.branch("24");
    ASN1ObjectIdentifier aes192Wrap = aes.branch("25");
    ASN1ObjectIdentifier aes192Gcm = aes.branch("26");
    ASN1ObjectIdentifier aes192Ccm = aes.branch("27");

    /**
     * This group adds 40, so aes256Wrap is 2.16.840.1.101.3.4.1.45.
     */
    ASN1ObjectIdentifier aes256Ecb = aes.branch("41");
    ASN1ObjectIdentifier aes256Cbc = aes.branch("42");
    ASN1ObjectIdentifier aes256Ofb = aes.branch("43");
    ASN1ObjectIdentifier aes256Cfb = aes.branch("44");
    ASN1ObjectIdentifier aes256Wrap = aes.branch("45");
    ASN1ObjectIdentifier aes256Gcm = aes.branch("46");
    ASN1ObjectIdentifier aes256Ccm = aes.branch("47");

    /**
     * sigAlgs (arc 3) is a separate subtree from signAlgs (arcs 2.2); dsaWithSha256 below is
     * 2.16.840.1.101.3.4.3.2.
     */
    ASN1ObjectIdentifier sigAlgs = nistAlgorithms.branch("3");

    ASN1ObjectIdentifier dsaWithSha224 = sigAlgs.branch("1");
    ASN1ObjectIdentifier dsaWithSha256 = sigAlgs.branch("2");
    ASN1ObjectIdentifier dsaWithSha384 = sigAlgs.branch("3");
    ASN1ObjectIdentifier dsaWithSha512 = sigAlgs.branch("4");

}
