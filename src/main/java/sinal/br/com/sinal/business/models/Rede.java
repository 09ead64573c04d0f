/*
 * Marker interface with no members; OutraRede, RedePrivada and RedeSinal implement it.
 */
package sinal.br.com.sinal.business.models;

public interface Rede
{

}
