package sinal.br.com.sinal.activities.adapters;

/**
 * One row of the pamphlet list; the id is the pamphlet's server id.
 */
public class PanfletoItem {

    /**
     * Server id, not list position. The adapter's selection is keyed by position.
     */
    private final long id;

    private final String titulo;

    private final String mensagem;

    public PanfletoItem(long id, String titulo, String mensagem) {
        this.id = id;
        this.titulo = titulo;
        this.mensagem = mensagem;
    }

    public long getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMensagem() {
        return mensagem;
    }
}
