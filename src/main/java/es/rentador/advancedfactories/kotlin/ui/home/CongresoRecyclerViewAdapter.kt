/*
 * Binds a fixed list of Evento to card rows, each showing the event's Nombre and its start and end
 * times as "HH:mm / HH:mm". onCreateViewHolder inflates a card binding, ViewHolder keeps its two
 * labels, and onBindViewHolder fills them by position.
 */
package es.rentador.advancedfactories.kotlin.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.rentador.advancedfactories.databinding.RowCardCongresoBinding
import es.rentador.advancedfactories.model.Evento
import java.text.SimpleDateFormat
import java.util.Date

/**
 * [RecyclerView.Adapter] that can display a [Evento].
 *
 */
class CongresoRecyclerViewAdapter(
    private val values: List<Evento>)
    : RecyclerView.Adapter<CongresoRecyclerViewAdapter.ViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            RowCardCongresoBinding.inflate(
                LayoutInflater.from(parent.context), parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nombre.text = values[position].Nombre

        fun getFormattedTime(date: Date): String {
            // The formatter uses the default locale and time zone, with a 24-hour clock: a start
            // at 9:05 PM shows as "21:05".
            val sdf = SimpleDateFormat("HH:mm")
            return sdf.format(date)
        }

        holder.hora.text = getFormattedTime(values[position].FechaInicio) +
                " / " + getFormattedTime(values[position].FechaFin)
    }

    /**
     * The row count follows the list's size.
     */
    override fun getItemCount(): Int = values.size

    inner class ViewHolder(binding: RowCardCongresoBinding) : RecyclerView.ViewHolder(binding.root) {
        val nombre: TextView = binding.lblCardCongresoNombre
        val hora: TextView = binding.lblCardCongresoHora

        override fun toString(): String {
            return super.toString() + " '" + nombre.text + "'"
        }
    }

}
