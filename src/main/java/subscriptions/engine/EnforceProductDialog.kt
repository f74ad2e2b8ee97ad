/*
 * Builds and shows a debug dialog that lets the user pick which subscription product to enforce,
 * or none. Options are triples of radio id, label and product id: id 0 with a null product means
 * no enforcement, id 1 is the standard product, and ids from 2 upward are the discount products in
 * configuration order. The option matching the stored enforced product is pre-checked. Each later
 * change writes the chosen product id through ProductsPreferences and reveals a restart notice.
 */
package subscriptions.engine

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.subscriptions.SubscriptionEngineProductsConfiguration

object EnforceProductDialog {

    fun show(context: Context, productsConfiguration: SubscriptionEngineProductsConfiguration) {
        AlertDialog.Builder(context).setTitle("Subscriptions Engine Debug Menu - Enforce product")
            .setView(createContentView(context, productsConfiguration))
            .setNegativeButton("Close"
            ) { dialog: DialogInterface?, which: Int -> this.onCloseClicked(dialog, which) }.show()
    }

    private fun createContentView(
        context: Context,
        productsConfiguration: SubscriptionEngineProductsConfiguration
    ): View {
        val dialogView = LinearLayout(context)
        dialogView.orientation = LinearLayout.VERTICAL
        val padding: Int = dpToPx(20)
        dialogView.setPadding(padding, padding, padding, padding)

        val messageText = TextView(context)
        val messageParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        messageParams.gravity = Gravity.CENTER_HORIZONTAL
        messageParams.topMargin = dpToPx(16)
        messageText.layoutParams = messageParams
        messageText.text = "Restart app to apply changes"
        messageText.gravity = Gravity.CENTER_HORIZONTAL
        // Hidden until the user changes the selection.
        messageText.visibility = View.GONE

        val radioGroup = RadioGroup(context)
        // The radio group is added first so the notice appears below it.
        dialogView.addView(radioGroup)
        dialogView.addView(messageText)

        val productsOptions = mutableListOf<Triple<Int, String, String?>>(
            Triple<Int, String, String?>(0, "Do not enforce (Default)", null),
            Triple<Int, String, String?>(
                1,
                "Standard",
                productsConfiguration.standardProductId
            )
        )

        // The label number and the radio id advance together, offset by one: two discount ids give
        // radio ids 2 and 3, labelled Discount 1 and Discount 2.
        var discountNr = 1
        var discount = 2
        for (discountProductId in productsConfiguration.discountProductIds) {
            productsOptions.add(
                Triple<Int, String, String?>(
                    discount,
                    "Discount " + discountNr,
                    discountProductId
                )
            )
            discount++
            discountNr++
        }

        for (product in productsOptions) {
            val radioButton = RadioButton(context)
            // The option's first value doubles as the view id, so the checked id maps straight
            // back to its option.
            radioButton.id = product.first
            radioButton.text = product.second
            radioGroup.addView(radioButton)
        }

        val enforcedProductId: String? = ProductsPreferences.getEnforcedProductId(context)
        // A stored null matches the default option, whose product id is also null. An unknown
        // stored id matches nothing and leaves every button unchecked, and if two options share a
        // product id the first one wins.
        val enforcedProduct: Triple<Int, String, String?>? = productsOptions.firstOrNull { p ->
            p.third == enforcedProductId
        }
        if (enforcedProduct != null) {
            // Checked before the listener is attached, so restoring the saved choice neither
            // writes preferences nor shows the notice.
            radioGroup.check(enforcedProduct.first)
        }

        radioGroup.setOnCheckedChangeListener { group: RadioGroup, _: Int ->
            onOptionChecked(
                productsOptions,
                context,
                messageText,
                group
            )
        }
        return dialogView
    }


    /**
     * The Close button dismisses the dialog by itself; this handler adds nothing.
     */
    private fun onCloseClicked(dialog: DialogInterface?, which: Int) {
    }

    private fun onOptionChecked(
        productsOptions: List<Triple<Int, String, String?>>,
        context: Context,
        message: TextView,
        group: RadioGroup,
    ) {
        // Finds the option whose id equals the checked button id and stores its product id, which
        // is null for the default option.
        val selectedProduct = productsOptions.first { p ->
            p.first == group.checkedRadioButtonId
        }
        ProductsPreferences.setEnforcedProductId(context, selectedProduct.third)
        message.visibility = View.VISIBLE
    }

    private fun dpToPx(dp: Int): Int {
        // Uses the system display density, so 20 dp at density 1.5 becomes 30 px, with any
        // fraction truncated.
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale).toInt()
    }
}
