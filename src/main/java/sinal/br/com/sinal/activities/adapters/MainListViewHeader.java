/*
 * Describes a header row for the main list: a title, plus a flag the adapter reads to show or hide
 * the label that calls atualizarRedesSinal. It reports the HEADER_ITEM view type.
 */
package sinal.br.com.sinal.activities.adapters;

public class MainListViewHeader implements MainListViewItem {

    private final String name;

    private final boolean mostrarBotaoAtualizar;

    public MainListViewHeader(String name, boolean mostrarBotaoAtualizar) {
        this.name = name;
        this.mostrarBotaoAtualizar = mostrarBotaoAtualizar;
    }

    public String getHeader() {
        return name;
    }

    public boolean mostraBotaoAtualizar() {
        return mostrarBotaoAtualizar;
    }

    @Override
    public int getViewType() {
        return RowType.HEADER_ITEM.ordinal();
    }

}
