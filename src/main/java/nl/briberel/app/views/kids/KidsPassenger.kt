/*
 * Shows one kids character as a tappable round avatar in the kids_passenger layout. bind loads the
 * character's image with a circle crop and sets a click listener. On tap, the listener builds a
 * ContentItemVariant, picks its content id from the profile's package access, parses its type from
 * the character's subtype and passes it to the caller's callback.
 */
package nl.briberel.app.views.kids

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ProfileAccess
import app.catalog.content.ContentItemVariant
import app.catalog.content.ContentType
import app.util.ImageLoader
import com.telfort.mobile.android.R
import com.bumptech.glide.request.RequestOptions
import nl.briberel.halo.dtos.modules.core.HaloKidsCharacter

class KidsPassenger @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val avatar: AppCompatImageView

    /**
     * Read only inside the click listener, which exists only after bind has set this field.
     */
    private lateinit var character: HaloKidsCharacter
    private var onClick: (ContentItemVariant) -> Unit = { }


    init {
        LayoutInflater.from(context)?.inflate(R.layout.kids_passenger, this, true)
        findViewById<AppCompatImageView>(R.id.border)
        avatar = findViewById(R.id.avatar)
    }

    fun bind(character: HaloKidsCharacter, onClick: (ContentItemVariant) -> Unit) {
        this.character = character
        this.onClick = onClick
        ImageLoader.loadUrlImage(avatar, character.imageURL, options = RequestOptions.circleCropTransform())
        avatar.setOnClickListener {
            val variant = ContentItemVariant()
                // The Plus content id is only used when Plus access is present without kids access
                if (ProfileAccess.hasKidsPackage() && ProfileAccess.hasVodPackages()) {
                    // For example, a profile with VOD packages but no kids package falls to the
                    // second branch and gets contentIdPlus, while a profile with no VOD packages
                    // gets contentIdKids whatever its kids access.
                    variant.contentId = this.character.contentIdKids
                } else if (ProfileAccess.hasVodPackages()) {
                    variant.contentId = this.character.contentIdPlus
                } else {
                    variant.contentId = this.character.contentIdKids
                }
                variant.contentType = ContentType.parser.parse(this.character.contentSubtype)
                this.onClick(variant)
        }
    }
}
