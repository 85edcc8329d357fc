/*
 * Shows a list of account items as avatar-plus-name cells and reports which item was tapped.
 * ProfileAccountsAdapter takes a fixed list and a click callback, inflates one cell layout per
 * holder, and hands each item and the callback to AccountHeaderViewHolder.bind, which fills the
 * cell. Items with an icon load that avatar, and the rest get a default account drawable on a
 * background color picked by build flavor. IconTitleAccountItem entries are drawn in regular
 * weight and grey, and all other items in semi-bold and the flavor color.
 */
package app.feature.profile.viewholder

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.rows.model.account.AccountItem
import app.rows.model.account.IconTitleAccountItem
import app.parental.util.BuildInfo
import app.util.common.setTextAppearanceCompat
import com.telfort.mobile.android.R
import nl.briberel.app.views.circleimage.ProfileCircularImage

class ProfileAccountsAdapter constructor(private val headerList: List<AccountItem>, private val clickListener: (AccountItem) -> Unit) : RecyclerView.Adapter<ProfileAccountsAdapter.AccountHeaderViewHolder>() {

    override fun onBindViewHolder(holder: AccountHeaderViewHolder, position: Int) {
        holder.bind(headerList[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHeaderViewHolder {
        return AccountHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_account_header, parent, false))
    }

    override fun getItemCount(): Int {
        return headerList.size
    }

    class AccountHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(profileHeader: AccountItem, clickListener: (AccountItem) -> Unit) {
            val name = itemView.findViewById<AppCompatTextView>(R.id.profileName)
            val image: ProfileCircularImage = itemView.findViewById(R.id.profileImage)

            // Set on every bind because holders are recycled; the new listener replaces the one
            // left from the previous item, so a tap reports the item now shown.
            itemView.setOnClickListener { clickListener(profileHeader) }
            if (profileHeader.icon != null) {
               image.loadAvatar(profileHeader.icon!!)
            } else {
                val color: Int
                // isHarborBuild is tested first, so if both flavor checks were true its color
                // would win; a build matching neither falls back to the third color.
                color = if (BuildInfo.isHarborBuild()) {
                    ContextCompat.getColor(itemView.context, R.color.kpn_blue)
                } else if (BuildInfo.isPartnerBuild()) {
                    ContextCompat.getColor(itemView.context, R.color.telfort_blue)
                } else {
                    ContextCompat.getColor(itemView.context, R.color.xs4all_yellow)
                }
                image.setAvatar(color, ContextCompat.getDrawable(itemView.context, R.drawable.icon_account))
            }

            name.text = profileHeader.title
            val isTitle = profileHeader is IconTitleAccountItem
            if (!isTitle) {
                name.setTextAppearanceCompat(R.style.KPNMetricSemiBold)
            } else {
                name.setTextAppearanceCompat(R.style.KPNMetricRegular)
            }
            // Applied after the text appearance so the fixed 19sp size is not overridden by any
            // size the style sets.
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19F)
            // Passes !isTitle, so the flavor color goes to the same items that got the semi-bold
            // style, and IconTitleAccountItem entries stay light grey.
            setNameColor(name, !isTitle)
        }

        private fun setNameColor(name: AppCompatTextView, highlighted: Boolean) {
            if (!highlighted) {
                name.setTextColor(ContextCompat.getColor(itemView.context, R.color.light_grey))
            } else {
                if (BuildInfo.isHarborBuild()) {
                    name.setTextColor(ContextCompat.getColor(itemView.context, R.color.kpn_blue))
                } else if (BuildInfo.isPartnerBuild()) {
                    name.setTextColor(ContextCompat.getColor(itemView.context, R.color.telfort_blue))
                } else {
                    name.setTextColor(ContextCompat.getColor(itemView.context, R.color.xs4all_yellow))
                }
            }
        }

    }
}
