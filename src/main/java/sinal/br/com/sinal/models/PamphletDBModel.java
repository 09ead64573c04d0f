/*
 * ORMLite entity for the pamphlets table, holding a pamphlet's title and message, three image
 * strings named medium, original and thumb, and the two timestamps. Only serverId, titulo and
 * mensagem have getters; the image fields and the dates are set through this class but never read
 * back through it.
 */
package sinal.br.com.sinal.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Stored copy of a downloaded pamphlet, found again by its server id.
 */
@DatabaseTable(tableName = "pamphlets")
public class PamphletDBModel {

    /**
     * Boxed so it stays null until ORMLite fills it on insert; it is separate from serverId.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * A primitive, so a copy saved without setServerId stores 0.
     */
    @DatabaseField(columnName = "server_id")
    private long serverId;

    @DatabaseField(columnName = "titulo")
    private String titulo;

    @DatabaseField(columnName = "mensagem")
    private String mensagem;

    @DatabaseField(columnName = "medium")
    private String medium;

    @DatabaseField(columnName = "original")
    private String original;

    @DatabaseField(columnName = "thumb")
    private String thumb;

    @DatabaseField(columnName = "created_at")
    private Date createdAt;

    @DatabaseField(columnName = "updated_at")
    private Date updatedAt;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
