/*
 * Empty implementation of the Rede marker interface, adding no members.
 */
package sinal.br.com.sinal.business.models;

public class RedeSinal implements Rede
{

}
