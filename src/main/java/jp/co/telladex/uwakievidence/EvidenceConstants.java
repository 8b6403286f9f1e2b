/*
 * Empty final class with no constants or other members.
 */
package jp.co.telladex.uwakievidence;

public final class EvidenceConstants {
}
