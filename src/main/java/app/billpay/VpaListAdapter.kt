/*
 * Shows the virtual addresses from a JSON array in a RecyclerView, one row per array element,
 * reading each element's VirAddr field as its row is bound.
 */
package app.billpay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellanix.ippbpsp.R

import org.json.JSONArray

class VpaListAdapter(private val vpaList: JSONArray) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_create_vpa_list, parent, false)
            return VpaViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates VpaViewHolder.
            val vpaHolder = holder as VpaViewHolder
            vpaHolder.bind(vpaList, position)
        }

    /**
     * The row count follows the array length, so an empty array shows no rows.
     */
    override fun getItemCount(): Int {
        return vpaList.length()
    }

    class VpaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val vpaText: TextView = view.findViewById(R.id.vpaTxt)
        private val deleteIcon: ImageView = view.findViewById(R.id.delete_icon)
        private val defaultIcon:ImageView =view.findViewById(R.id.defaultident)

        fun bind(vpaList: JSONArray, position: Int) {
            // getJSONObject and getString throw JSONException if the element is not an object or
            // lacks VirAddr.
            val vpaObject = vpaList.getJSONObject(position)
            vpaText.text = vpaObject.getString("VirAddr")

            // Both icons are hidden on every bind, so a recycled row never shows them.
            deleteIcon.visibility= View.GONE
            defaultIcon.visibility= View.GONE
        }
    }
}
